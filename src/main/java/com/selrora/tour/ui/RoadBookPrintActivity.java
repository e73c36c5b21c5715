/*
 * Takes shipping details for a photo print order and submits them with the chosen photos. onCreate
 * reads the photo URLs and a PrintPrice from the intent. initView fills a summary of description,
 * photo count and unit price, striking the price through when the print is free. On submit,
 * onClick requires all five fields, copies them into one RoadBookCustomer and posts it with the
 * derived photo names as JSON strings. The callback shows a confirmation dialog on code 200, and
 * that dialog closes the screen; other outcomes show a toast.
 */
package com.selrora.tour.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.bean.base.BaseResult;
import com.selrora.tour.bean.base.PrintPrice;
import com.selrora.tour.bean.base.RoadBookCustomer;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.T;
import com.selrora.tour.util.UIUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoadBookPrintActivity extends BaseAct implements View.OnClickListener{

    private static final String TAG = RoadBookPrintActivity.class.getSimpleName();
    private EditText mNameView;
    private EditText mPhoneNumber;
    private EditText mZipCode;
    private EditText mCity;
    private EditText mDetailAddress;
    private Button mSubmitBtn;
    private ArrayList<String> mUrls;
    private View mHeaderView;
    private TextView mTitleView;
    private TextView mPhotoTitleView;
    private TextView mCountView;
    private TextView mPriceView;
    private ImageView mBackImage;
    /**
     * A single customer object is reused, and each submit overwrites all five of its fields before
     * serialising it.
     */
    private RoadBookCustomer mCustomer = new RoadBookCustomer();
    AlertDialog mDialog;
    private PrintPrice mPrintPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.roadbook_print_activity);
        mUrls = (ArrayList<String>)getIntent().getSerializableExtra("photos");
        // Both extras must be present before initView, which dereferences mPrintPrice and mUrls
        // without checks.
        mPrintPrice = (PrintPrice)getIntent().getSerializableExtra("print_price");
        initView();
    }

    @Override
    public void reLoadData() {

    }

    private void initView() {
        mBackImage = (ImageView)findViewById(R.id.common_back);
        mBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mHeaderView = findViewById(R.id.header);
        mTitleView = (TextView)findViewById(R.id.common_title);
        mNameView = (EditText)findViewById(R.id.consignee_name);
        mPhoneNumber = (EditText)findViewById(R.id.phonenumber);
        mZipCode = (EditText)findViewById(R.id.zipcode);
        mCity = (EditText)findViewById(R.id.city);
        mDetailAddress = (EditText)findViewById(R.id.detail_address);
        mPhotoTitleView = (TextView)findViewById(R.id.common_title);
        mSubmitBtn = (Button)findViewById(R.id.submit);
        mSubmitBtn.setOnClickListener(this);
        mTitleView.setText("旅途印象-订单");
        // The dialog is built once here and only shown after a successful order; its confirm
        // button finishes the activity.
        mDialog = new AlertDialog.Builder(baseContext).setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        }).setMessage("旅途印象订单提交成功，我们会在2周内为您完成制作并寄出").create();
        mPhotoTitleView = (TextView)findViewById(R.id.title);
        mCountView = (TextView)findViewById(R.id.count);
        mPriceView = (TextView)findViewById(R.id.price);
        mPhotoTitleView.setText(mPrintPrice.description);
        // The count shown is the size of the photos extra, the same list dealString later
        // converts, so the summary matches what is sent.
        mCountView.setText(String.valueOf(mUrls.size()));
        // The price is shown in yuan with two decimals, so a unit_price of 1999 shows as 19.99.
        mPriceView.setText(BigDecimal.valueOf(Integer.valueOf(mPrintPrice.unit_price), 2).toPlainString());
        // When is_free is 1 the price stays visible but is struck through.
        if(mPrintPrice.is_free == 1){
            Paint paint = mPriceView.getPaint();
            paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);   //设置中间横线
            // setFlags replaces every paint flag with the strike-through one, so anti-aliasing has
            // to be turned back on afterwards.
            paint.setAntiAlias(true);   //设置抗锯齿
        }
    }

    @Override
    public void onClick(View view) {
        // Any empty field stops the submit with a toast. Text is checked untrimmed, so a field
        // holding only spaces passes.
        if(TextUtils.isEmpty(mZipCode.getText().toString()) || TextUtils.isEmpty(mNameView.getText().toString())
                || TextUtils.isEmpty(mPhoneNumber.getText().toString()) || TextUtils.isEmpty(mCity.getText().toString())
                || TextUtils.isEmpty(mDetailAddress.getText().toString())){
            T.showShort(baseContext,"填写的收件信息不能为空...");
            return;
        }
        mCustomer.address = mDetailAddress.getText().toString();
        mCustomer.mobile = mPhoneNumber.getText().toString();
        mCustomer.name = mNameView.getText().toString();
        mCustomer.postcode = mZipCode.getText().toString();
        // The city input is stored in the customer's province field.
        mCustomer.province = mCity.getText().toString();
        // Both parameters are JSON strings inside a form map: "customer" holds the serialised
        // object and "photo_urls" holds an array.
        Map<String,String> _hashparameters = new HashMap<String,String>();
        String customer = new Gson().toJson(mCustomer);
        _hashparameters.put("customer",customer);
        // For example, two URLs become a two-element JSON array of derived names, each ending in
        // .jpg.
        String photo_urls = new Gson().toJson(dealString(mUrls));
        _hashparameters.put("photo_urls",photo_urls);
        new OkHttpRequest.Builder()
                .url("https://rest.travel-app.example/1505/roadbook/makeup")
                .params(_hashparameters)
                .headers(App.getApp().getHttpHeaders())
                .post(new ResultCallback<String>() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        LogUtils.e(TAG,"OkHttpRequest onBefore "+request.urlString());
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        LogUtils.e(TAG,"OkHttpRequest onAfter");
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e(TAG,"OkHttpRequest onError"+request.urlString());
                        T.showShort(baseContext,"订单提交失败，请稍后再试");
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(TAG,"OkHttpRequest onResponse response:"+response);
                        // An empty reply ends without a toast, so the user sees nothing in that
                        // case.
                        if(response == null || response.length() <= 0 ){
                            return;
                        }
                        BaseResult res = JsonUtils.fromJson(response,BaseResult.class);
                        // A body that parses to nothing, or a reply without meta, is reported as a
                        // failed submission.
                        if(res == null || res.meta == null){
                            T.showShort(baseContext,"订单提交失败，请稍后再试");
                            return;
                        }
                        if(res.meta.code == 200){
                            // The isShowing check keeps a repeated success reply from showing the
                            // dialog a second time.
                            if(!mDialog.isShowing()){
                                mDialog.show();
                            }
                        }else if(res.meta.code == 4003){
                            T.showShort(baseContext,"订单提交失败，制作次数已经用完，邀请更多朋友注册，获得更多免费机会！");
                        }else{
                            T.showShort(baseContext,"订单提交失败，请稍后再试");
                        }
                    }
                });
    }

    /**
     * Maps each URL to UIUtils.MD5Encode of it plus .jpg. Input order is kept with one entry per
     * URL, so an empty list gives an empty list.
     */
    public ArrayList<String> dealString(List<String> urls){
        ArrayList<String> _urls = new ArrayList<String>();
        for(String url:urls){
            _urls.add(UIUtils.MD5Encode(url)+".jpg");
        }
        return _urls;
    }
}
