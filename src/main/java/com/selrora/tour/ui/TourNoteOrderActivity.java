/*
 * Builds a print order for the photo URLs passed in the intent. onCreate binds the views and
 * fetches the service and its price; the submit button stays disabled until that fetch succeeds
 * and sets mOrderInfo. A coupon check first clears any earlier discount, then stores the accepted
 * code with its cents or percent discount, and each change redraws the total through
 * getTotalCents. Submitting sends the recipient, the photos' storage keys and any accepted coupon
 * code, then shows the order number and amount due in a dialog that closes the screen.
 */
package com.selrora.tour.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.bean.OrderResponse;
import com.selrora.tour.bean.PrintOrderInfo;
import com.selrora.tour.bean.SubmitOrder;
import com.selrora.tour.bean.VerifyCoupon;
import com.selrora.tour.bean.base.RoadBookCustomer;
import com.selrora.tour.constant.URLs;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.T;
import com.selrora.tour.util.UIUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Print order for up to 30 road-book photos: shows the print service and its price from
 * services/photo_printing, lets a coupon code be checked, and submits the order with the
 * recipient's address. The submitted order waits for payment; this screen only reports it.
 */
public class TourNoteOrderActivity extends BaseAct implements View.OnClickListener {

    private static final String TAG = TourNoteOrderActivity.class.getSimpleName();
    private static final String INTENT_KEY_PHOTOS = "photos";

    /**
     * Photo URLs from the caller, never null after onCreate. Its size is the photo count used both
     * for the count label and for the total.
     */
    private ArrayList<String> mUrls;
    private TextView mServiceName;
    private TextView mServiceDesc;
    private TextView mUnitPriceView;
    private TextView mTotalView;
    private TextView mDiscountView;
    private EditText mNameView;
    private EditText mPhoneView;
    private EditText mCityView;
    private EditText mAddressView;
    private EditText mZipCodeView;
    private EditText mCouponView;
    private Button mSubmitBtn;

    /**
     * Null until the price request answers with meta code 200; getTotalCents treats null as a
     * total of 0.
     */
    private OrderResponse mOrderInfo;
    /**
     * The coupon code accepted by verify_coupon_code, with its discount; cleared when the code
     * is edited and checked again.
     */
    private String mCouponCode;
    /**
     * Set together with mCouponCode from one verify response. It is 0 when no coupon is accepted,
     * so the subtraction in getTotalCents then changes nothing.
     */
    private int mDiscountCents;
    /**
     * Capped at 100 when stored; a value of 100 brings any total to 0.
     */
    private int mDiscountPercent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour_note_order);
        // A missing extra becomes an empty list, which shows a count of 0 and a total of 0.
        mUrls = getIntent().getStringArrayListExtra(INTENT_KEY_PHOTOS);
        if (mUrls == null) {
            mUrls = new ArrayList<String>();
        }

        ImageView backView = (ImageView) findViewById(R.id.activity_tour_note_order_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mServiceName = (TextView) findViewById(R.id.activity_tour_note_order_service_name);
        mServiceDesc = (TextView) findViewById(R.id.activity_tour_note_order_service_desc);
        TextView countView = (TextView) findViewById(R.id.activity_tour_note_order_count);
        // The count is fixed here, because the photo list never changes on this screen.
        countView.setText(String.valueOf(mUrls.size()));
        mUnitPriceView = (TextView) findViewById(R.id.activity_tour_note_order_unit_price);
        mTotalView = (TextView) findViewById(R.id.activity_tour_note_order_total);
        mDiscountView = (TextView) findViewById(R.id.activity_tour_note_order_discount);
        mNameView = (EditText) findViewById(R.id.activity_tour_note_order_name);
        mPhoneView = (EditText) findViewById(R.id.activity_tour_note_order_phone);
        mCityView = (EditText) findViewById(R.id.activity_tour_note_order_city);
        mAddressView = (EditText) findViewById(R.id.activity_tour_note_order_address);
        mZipCodeView = (EditText) findViewById(R.id.activity_tour_note_order_zipcode);
        mCouponView = (EditText) findViewById(R.id.activity_tour_note_order_coupon);
        findViewById(R.id.activity_tour_note_order_verify).setOnClickListener(this);
        mSubmitBtn = (Button) findViewById(R.id.activity_tour_note_order_submit);
        mSubmitBtn.setOnClickListener(this);
        // No order can be made until the price is known.
        mSubmitBtn.setEnabled(false);

        // Asynchronous; the callback fills the service views, draws the total and enables submit.
        loadOrderInfo();
    }

    @Override
    public void reLoadData() {
        // A retry only fetches the price again; the entered address and any accepted coupon stay
        // as they are.
        loadOrderInfo();
    }

    @Override
    public void onClick(View v) {
        // Only the verify and submit buttons use this listener; the back button has its own.
        switch (v.getId()) {
            case R.id.activity_tour_note_order_verify:
                verifyCoupon();
                break;
            case R.id.activity_tour_note_order_submit:
                submitOrder();
                break;
        }
    }

    private void loadOrderInfo() {
        // A GET with the app's shared headers; the views are updated only inside the callback.
        new OkHttpRequest.Builder().url(URLs.URL_GET_ORDER_INFO).headers(App.getApp().getHttpHeaders())
                .get(new ResultCallback<String>() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        LogUtils.e(TAG, "OkHttpRequest onBefore " + request.urlString());
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        LogUtils.e(TAG, "OkHttpRequest onAfter");
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e(TAG, "OkHttpRequest onError" + request.urlString());
                        T.showShort(baseContext, "网络异常，请检查您的网络...");
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(TAG, "OkHttpRequest onResponse response:" + response);
                        PrintOrderInfo result = JsonUtils.fromJson(response, PrintOrderInfo.class);
                        // An unreadable body, a non-200 meta code or a missing payload leaves
                        // mOrderInfo as it was, so on the first load submit stays disabled.
                        if (result == null || result.meta == null || result.meta.code != 200 || result.response == null) {
                            T.showShort(baseContext, "发生未知错误，请稍后重试！");
                            return;
                        }
                        mOrderInfo = result.response;
                        mServiceName.setText(mOrderInfo.name);
                        mServiceDesc.setText(mOrderInfo.description);
                        // For example, a unit_price of 500 reads "￥5.00".
                        mUnitPriceView.setText(formatCents(mOrderInfo.unit_price));
                        // A free service keeps its price visible, struck through.
                        if (mOrderInfo.is_free == 1) {
                            mUnitPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        }
                        // The total can be drawn now that both the price and the photo count are
                        // known.
                        showTotal();
                        // This is the only place submit is enabled, so an order can go out only
                        // after a successful price fetch.
                        mSubmitBtn.setEnabled(true);
                    }
                });
    }

    /**
     * Total in cents: unit price times photos, less the coupon. A cents discount is taken off
     * first, then a percent discount; the total never goes below 0.
     */
    private int getTotalCents() {
        // A free service costs 0 whatever the coupon, and so does a price not yet loaded.
        if (mOrderInfo == null || mOrderInfo.is_free == 1) {
            return 0;
        }
        int total = mOrderInfo.unit_price * mUrls.size();
        total -= mDiscountCents;
        // Example: a unit price of 500 with 3 photos gives 1500; a 200-cent coupon leaves 1300; a
        // 10 percent coupon on top gives 1300 * 90 / 100 = 1170. Integer division drops any
        // fraction of a cent.
        total = total * (100 - mDiscountPercent) / 100;
        // This catches a cents discount larger than the price: 1500 - 2000 = -500 becomes 0.
        return total < 0 ? 0 : total;
    }

    private void showTotal() {
        mTotalView.setText(formatCents(getTotalCents()));
    }

    /**
     * 1250 cents shows as "￥12.50".
     */
    private static String formatCents(int cents) {
        // Division and remainder split the cents into a whole part and a two-digit part. Locale.US
        // keeps the digits the same whatever the device locale.
        return String.format(Locale.US, "\uffe5%d.%02d", cents / 100, cents % 100);
    }

    private static int parseInt(String s) {
        try {
            // Decimal text is accepted and truncated, so "12.9" gives 12. Null, empty or
            // non-numeric text gives 0.
            return TextUtils.isEmpty(s) ? 0 : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void verifyCoupon() {
        // The trimmed code is captured as final so that the callback stores exactly the code that
        // was sent, not what the field holds later.
        final String code = mCouponView.getText().toString().trim();
        // An empty field sends no request and leaves the current coupon in place.
        if (TextUtils.isEmpty(code)) {
            T.showShort(baseContext, "请输入优惠码");
            return;
        }
        // A new check replaces the earlier coupon, whatever its outcome.
        mCouponCode = null;
        mDiscountCents = 0;
        mDiscountPercent = 0;
        mDiscountView.setText("");
        // The total is redrawn at once, so it shows the undiscounted price while the check is
        // pending.
        showTotal();
        Map<String, String> params = new HashMap<String, String>();
        params.put("coupon_code", code);
        new OkHttpRequest.Builder().url(URLs.URL_POST_VERIFY_COUPON).params(params).headers(App.getApp().getHttpHeaders())
                .post(new ResultCallback<String>() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        LogUtils.e(TAG, "OkHttpRequest onBefore " + request.urlString());
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        LogUtils.e(TAG, "OkHttpRequest onAfter");
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e(TAG, "OkHttpRequest onError" + request.urlString());
                        T.showShort(baseContext, "网络异常，请检查您的网络...");
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(TAG, "OkHttpRequest onResponse response:" + response);
                        // A refused code answers with a text response, which does not fit VerifyCoupon: null.
                        VerifyCoupon result = JsonUtils.fromJson(response, VerifyCoupon.class);
                        // Any of these failures leaves the coupon cleared by the reset above, so
                        // no discount applies.
                        if (result == null || result.meta == null || !"200".equals(result.meta.code) || result.response == null) {
                            T.showShort(baseContext, "优惠码无效");
                            return;
                        }
                        mCouponCode = code;
                        mDiscountCents = parseInt(result.response.discount_cents);
                        mDiscountPercent = Math.min(100, parseInt(result.response.discount_percent));
                        // Only one discount is labelled: with both cents and percent set, the
                        // label shows the cents, though getTotalCents applies both.
                        if (mDiscountCents > 0) {
                            mDiscountView.setText("-" + formatCents(mDiscountCents));
                        } else if (mDiscountPercent > 0) {
                            mDiscountView.setText("-" + mDiscountPercent + "%");
                        }
                        showTotal();
                    }
                });
    }

    private void submitOrder() {
        // All five recipient fields are trimmed and required; the coupon field is optional.
        String name = mNameView.getText().toString().trim();
        String mobile = mPhoneView.getText().toString().trim();
        String city = mCityView.getText().toString().trim();
        String address = mAddressView.getText().toString().trim();
        String postcode = mZipCodeView.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(city)
                || TextUtils.isEmpty(address) || TextUtils.isEmpty(postcode)) {
            T.showShort(baseContext, "填写的收件信息不能为空...");
            return;
        }
        RoadBookCustomer customer = new RoadBookCustomer();
        customer.name = name;
        customer.mobile = mobile;
        // The city field is stored in the province property, as the makeup order does.
        customer.province = city;
        customer.address = address;
        customer.postcode = postcode;
        // Photos are named by their Qiniu keys, as uploaded.
        ArrayList<String> keys = new ArrayList<String>();
        // Each URL is reduced to its key with UIUtils.getQiniuKey, in the same order as mUrls.
        for (String url : mUrls) {
            keys.add(UIUtils.getQiniuKey(url));
        }
        Map<String, String> params = new HashMap<String, String>();
        // customer and photo_urls go as JSON strings inside form fields.
        params.put("customer", new Gson().toJson(customer));
        params.put("photo_urls", new Gson().toJson(keys));
        // Only a code accepted by verifyCoupon is sent; text that was typed but not checked is
        // left out.
        if (mCouponCode != null) {
            params.put("coupon_code", mCouponCode);
        }
        // The dialog is closed in the callback's onAfter below.
        showProgressDialog("正在提交订单...");
        new OkHttpRequest.Builder().url(URLs.URL_POST_SUBMIT_ORDER).params(params).headers(App.getApp().getHttpHeaders())
                .post(new ResultCallback<String>() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        LogUtils.e(TAG, "OkHttpRequest onBefore " + request.urlString());
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        dissProgressDialog();
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e(TAG, "OkHttpRequest onError" + request.urlString());
                        T.showShort(baseContext, "网络异常，请检查您的网络...");
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(TAG, "OkHttpRequest onResponse response:" + response);
                        SubmitOrder result = JsonUtils.fromJson(response, SubmitOrder.class);
                        // On failure the screen stays open with the entered data, so submit can be
                        // pressed again.
                        if (result == null || result.meta == null || result.meta.code != 200 || result.response == null) {
                            T.showShort(baseContext, "订单提交失败，请稍后再试");
                            return;
                        }
                        // The dialog cannot be cancelled, so the screen closes only through its
                        // button. order_price is the server's amount, formatted like the local
                        // total.
                        new AlertDialog.Builder(baseContext)
                                .setMessage("订单已提交，订单号 " + result.response.order_id + "，待支付 "
                                        + formatCents(result.response.order_price))
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).setCancelable(false).show();
                    }
                });
    }

    /**
     * The list is stored under the photos key; if it is null, onCreate reads it back as empty.
     */
    public static void startActivity(Context context, ArrayList<String> selectedUrls) {
        Intent intent = new Intent(context, TourNoteOrderActivity.class);
        intent.putStringArrayListExtra(INTENT_KEY_PHOTOS, selectedUrls);
        context.startActivity(intent);
    }
}
