/*
 * Three server calls and one hand-off to WeChat run in order. loadPriceList fills mPriceList and
 * mPayPlatform, a row tap records mSelectedId, and pay checks both before posting the order, whose
 * answer goes to sendWxPay. Each successful price load clears the selection, so a reload never
 * leaves an id from an older list selected. The screen registers with EventBus in onCreate and
 * unregisters in onDestroy, which lets it close itself on BuyCoinFinishEvent.
 */
package com.selrora.tour.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.adapter.MoreOyPriceAda;
import com.selrora.tour.bean.OyPriceModel;
import com.selrora.tour.bean.PayPlatform;
import com.selrora.tour.bean.WxCoinOrder;
import com.selrora.tour.bean.WxCoinOrderResponse;
import com.selrora.tour.bean.base.OyPriceInfo;
import com.selrora.tour.constant.URLs;
import com.selrora.tour.events.BuyCoinFinishEvent;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.T;
import com.selrora.tour.util.WeiXinUtils;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Buys coins: lists the coin packages from coin/price, orders the chosen one through coin/order
 * and hands the order to WeChat Pay. The pay model is set to "CoinModel" before WeChat is called,
 * which is what WXPayEntryActivity checks; a paid order posts BuyCoinFinishEvent and this screen
 * closes.
 */
public class MyOyPriceActivity extends BaseAct {

    private static final String TAG = MyOyPriceActivity.class.getSimpleName();

    /**
     * Shared with the adapter, which renders it; it is cleared and refilled in place so the
     * adapter keeps the same list object.
     */
    private List<OyPriceInfo> mPriceList = new ArrayList<OyPriceInfo>();
    private MoreOyPriceAda mPriceAda;
    /**
     * Set from each successful price response and null until then, which makes pay refuse.
     */
    private PayPlatform mPayPlatform;
    /**
     * Id of the chosen package, or null when none is chosen; pay sends it as the order's id.
     */
    private String mSelectedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_oy_price);
        EventBus.getDefault().register(this);

        ImageView backView = (ImageView) findViewById(R.id.activity_oy_price_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleView = (TextView) findViewById(R.id.activity_oy_price_title);
        titleView.setText("充值" + getResources().getText(R.string.coin_unit));
        TextView coinView = (TextView) findViewById(R.id.activity_oy_price_coin);
        // Shows the balance App holds when the screen opens, and nothing in this screen updates it
        // afterwards.
        coinView.setText(App.getApp().getMyCoin());

        ListView listView = (ListView) findViewById(R.id.activity_oy_price_listview);
        mPriceAda = new MoreOyPriceAda(baseContext, mPriceList);
        listView.setAdapter(mPriceAda);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes mPriceList directly, the same list the adapter was
                // built on.
                mSelectedId = mPriceList.get(position).id;
                // The adapter counts rows from 1.
                mPriceAda.setCurSelPos(position + 1);
                mPriceAda.notifyDataSetChanged();
            }
        });
        Button payButton = (Button) findViewById(R.id.activity_oy_price_pay);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });

        // First load of the packages; reLoadData repeats it.
        loadPriceList();
    }

    @Override
    public void reLoadData() {
        loadPriceList();
    }

    private void loadPriceList() {
        new OkHttpRequest.Builder().url(URLs.URL_GET_OY_PRICE_LIST).headers(App.getApp().getHttpHeaders())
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
                        // The list keeps whatever it showed before the failed request.
                        T.showShort(baseContext, "网络异常，请检查您的网络...");
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(TAG, "OkHttpRequest onResponse response:" + response);
                        // An empty body is ignored without any message.
                        if (response == null || response.length() <= 0) {
                            return;
                        }
                        OyPriceModel result = JsonUtils.fromJson(response, OyPriceModel.class);
                        // Only code 200 with a response body counts as success; any other answer
                        // shows the generic error and keeps the old list and platform.
                        if (result == null || result.meta == null || result.meta.code != 200 || result.response == null) {
                            T.showShort(baseContext, "发生未知错误，请稍后重试！");
                            return;
                        }
                        mPayPlatform = result.response.pay_platform;
                        mPriceList.clear();
                        if (result.response.list != null) {
                            mPriceList.addAll(result.response.list);
                        }
                        // The list may have changed, so the old choice and its highlight are
                        // dropped, with -1 marking no row.
                        mSelectedId = null;
                        mPriceAda.setCurSelPos(-1);
                        mPriceAda.notifyDataSetChanged();
                    }
                });
    }

    private void pay() {
        // Either no row has been chosen yet, or the list was reloaded since the last choice.
        if (mSelectedId == null) {
            T.showShort(baseContext, "请选择充值金额");
            return;
        }
        // The server names the payment platforms it accepts; without WeChat Pay nothing is ordered.
        if (mPayPlatform == null || !Boolean.TRUE.equals(mPayPlatform.wxpay)) {
            T.showShort(baseContext, "暂不支持微信支付");
            return;
        }
        // Checked before the order is posted, so a false answer stops before any network call.
        if (!WeiXinUtils.launchWeiXin(baseContext)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", mSelectedId);
        // Fixed to WeChat Pay, matching the platform check above.
        params.put("pay_type", "wxpay");
        // Closed in onAfter of the order request, whichever way it ends.
        showProgressDialog("正在生成订单...");
        new OkHttpRequest.Builder().url(URLs.URL_POST_COIN_ORDER).params(params).headers(App.getApp().getHttpHeaders())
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
                        WxCoinOrder order = null;
                        if (response != null && response.length() > 0) {
                            order = JsonUtils.fromJson(response, WxCoinOrder.class);
                        }
                        // Same success rule as the price list: code 200 and a response body,
                        // otherwise the order-failed toast.
                        if (order == null || order.meta == null || order.meta.code != 200 || order.response == null) {
                            T.showShort(baseContext, "订单生成失败，请稍后再试");
                            return;
                        }
                        sendWxPay(order.response);
                    }
                });
    }

    /**
     * Hands the order to WeChat; the outcome arrives in WXPayEntryActivity.
     */
    private void sendWxPay(WxCoinOrderResponse order) {
        // Set before the request leaves, so the payment result that comes back is handled as a
        // coin purchase.
        App.getApp().setCurrentPayModel("CoinModel");
        PayReq req = new PayReq();
        // appId and partnerId come from the order's appid and mch_id, and extData carries the
        // order's attach value.
        req.appId = order.appid;
        req.partnerId = order.mch_id;
        req.extData = order.attach;
        req.packageValue = "Sign=WXPay";
        WeiXinUtils.getIWXAPI(baseContext).sendReq(req);
    }

    /**
     * Posted by WXPayEntryActivity after a paid coin order.
     */
    public void onEventMainThread(BuyCoinFinishEvent event) {
        // Closes the screen without reloading the list.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so the bus keeps no reference to a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MyOyPriceActivity.class));
    }
}
