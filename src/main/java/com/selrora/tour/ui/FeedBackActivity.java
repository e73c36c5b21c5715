/*
 * Collects a feedback text and a phone number and posts them to the feedback endpoint. initView
 * wires the back and publish buttons and prefills the phone field from the stored login mobile.
 * Tapping publish runs isEmpty, which also copies both inputs into the phone and content members,
 * then checks the phone format before loadFeedback sends those members. The progress dialog opened
 * in loadFeedback is dismissed from the callbacks, and the reply's meta status chooses between a
 * thank-you toast with closing and a retry toast.
 */
package com.selrora.tour.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.bean.base.BaseResult;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.LoginManager;
import com.selrora.tour.util.NetUtils;
import com.selrora.tour.util.T;
import com.selrora.tour.util.UIUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseAct {
    private static final String TAG = FeedBackActivity.class.getSimpleName();
    private ImageView backImage;// 返回
    private TextView rightText;//发布
    private TextView titleText;
    private EditText contentEdit;
    private EditText phoneEdit;
    /**
     * Filled by isEmpty from the inputs and read by loadFeedback, so isEmpty has to run before
     * each send.
     */
    private String phone;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        initView();
    }

    @Override
    public void reLoadData() {

    }

    private void initView() {
        backImage = (ImageView) findViewById(R.id.common_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.common_title);
        titleText.setText("意见反馈");

        rightText = (TextView) findViewById(R.id.common_right);
        rightText.setText("发布");
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A true result means both fields hold text; only then is the phone format
                // checked, and only a valid number leads to the request.
                if (isEmpty()) {
                    if (UIUtils.isValidMobilePhonenumber(phone)) {
                        loadFeedback();
                    } else {
                        T.showShort(baseContext,"手机号输入格式错误,请重新输入谢谢...");
                    }
                } else {
                    T.showShort(baseContext,"电话或反馈内容为空!");
                }
            }
        });

        contentEdit = (EditText) findViewById(R.id.feedback_content);
        phoneEdit = (EditText) findViewById(R.id.feedback_phone);
        // Concatenating with an empty string turns the stored mobile value into text before it is
        // shown.
        phoneEdit.setText("" + LoginManager.getMobileFromSP(this));
    }


    /**
     * Sends the values last captured by isEmpty as POST form parameters with the app-wide HTTP
     * headers, showing a progress dialog until a callback dismisses it.
     */
    private void loadFeedback() {
        showProgressDialog(getString(R.string.show_message));
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("content", content);

        new OkHttpRequest.Builder()
                .url("https://rest.travelapp.example/v1.1/misc/feedback")
                .params(params)
                .headers(App.getApp().getHttpHeaders())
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
                        // Dismissing here as well as in onError and onResponse hides the dialog
                        // whichever of those callbacks runs.
                        dissProgressDialog();
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e(TAG, "OkHttpRequest onError" + request.urlString());
                        dissProgressDialog();
                        // The failure text depends on connectivity: with a network the send is
                        // reported as failed, without one the user is asked to check the network.
                        if(NetUtils.isOnline(baseContext)){
                            T.showShort(baseContext,"抱歉发布失败,请重试...");
                        }else{
                            T.showShort(baseContext,"网络异常，请检查您的网络...");
                        }
                    }

                    @Override
                    public void onResponse(final String response) {
                        LogUtils.e(TAG, "OkHttpRequest onResponse");
                        dissProgressDialog();
                        // An empty body, or a null parse result, produces no toast and leaves the
                        // form as it is.
                        if (response != null && response.length() > 0) {
                            final BaseResult result = JsonUtils.fromJson(response, BaseResult.class);
                            if (result != null) {
                                // Success needs both the text status "ok" and the code 200; any
                                // other combination reports a failed send.
                                if (result.meta.stat.equals("ok") && result.meta.code == 200) {
                                    T.showShort(baseContext,"谢谢您提出的意见");
                                    // Only a sent feedback closes the form; after a failure the
                                    // text stays for a retry.
                                    finish();
                                } else {
                                    T.showShort(baseContext,"抱歉发布失败,请重试...");
                                }
                            }
                        }
                    }
                });

    }

    /**
     * Reads both inputs into the member fields as a side effect, then returns true only when
     * neither string is empty.
     */
    private boolean isEmpty() {
        content = contentEdit.getText().toString();
        phone = phoneEdit.getText().toString();
        if (!"".equals(content) && content != null && !"".equals(phone) && phone != null)
            return true;
        else
            return false;
    }

    public static void startActivity(Activity c) {
        Intent intent = new Intent(c, FeedBackActivity.class);
        c.startActivity(intent);
        // Replaces the default transition with a slide; it is called right after startActivity so
        // it applies to this launch.
        c.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
    }


}
