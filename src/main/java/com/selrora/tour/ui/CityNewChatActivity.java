/*
 * Screen where the user types a question and submits it as a chat order. startActivity passes
 * city, country and two display strings as extras. onCreate shows the strings, builds a two-part
 * tip line whose second part opens MyOyActivity, and wires the back and submit buttons. Submit
 * runs SubmitOrderTask, which posts the text with City and Country headers and stores the returned
 * meta code, group id and group name in fields. Back on the UI thread, a code of 340 offers
 * MyOyPriceActivity; any other code posts an OpenNewChatEvent and closes the screen. A failure
 * ends in an error toast.
 */
package com.selrora.tour.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.bean.ChatOrder;
import com.selrora.tour.events.OpenNewChatEvent;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.MyTextClickListener;
import com.selrora.tour.util.MyTextUtil;
import com.selrora.tour.util.T;
import com.zhy.http.okhttp.request.OkHttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 客服问题提交
 */
public class CityNewChatActivity extends BaseAct implements View.OnClickListener ,MyTextClickListener{

    private static final String TAG = CityNewChatActivity.class.getSimpleName();
    private LinearLayout mBack;
    private LinearLayout mSubmitButton;
    /**
     * These start empty and only change when a response carries a response object, so an
     * OpenNewChatEvent can carry empty strings.
     */
    private String mGroupID = "";
    private String mGroupName = "";
    private EditText mTextContent;
    /**
     * Shown in onPreExecute and dismissed in onPostExecute of SubmitOrderTask.
     */
    ProgressDialog mWxDialog;
    /**
     * Meta code of the last ChatOrder, written on the background thread and read in onPostExecute;
     * 340 triggers the prompt that opens MyOyPriceActivity.
     */
    private  Integer mOrder340 = 0;
    private  String mCityEn;
    private  String mCountryEn;
    private TextView textViewClick;
    private String mText1;
    private String mText2;
    private TextView mTipsContent;
    private TextView mSubmitTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_new_chat);
        mBack = (LinearLayout) findViewById(R.id.new_chat_form_cancel);
        mSubmitButton = (LinearLayout) findViewById(R.id.submit_button);
        textViewClick=(TextView)findViewById(R.id.textViewClick);
        mTextContent = (EditText) findViewById(R.id.text_content);
        // The three lists are filled in step with two entries each, so index 0 and index 1
        // describe the plain segment and the blue, larger clickable segment.
        str_list = new ArrayList<String>();
        color_list = new ArrayList<Integer>();
        text_size_list = new ArrayList<Float>();
        str_list.add("温馨提示：用葱头支付咨询时长，查询葱头请");
        str_list.add("点击这里");
        color_list.add(Color.argb(255, 0x33, 0x33, 0x33));
        color_list.add(Color.argb(255, 0, 0, 0xEE));
        text_size_list.add(15f);
        text_size_list.add(16f);
        // This activity is passed as the MyTextClickListener, and its click(int) is implemented
        // below.
        MyTextUtil.setText(this, textViewClick, str_list, color_list , text_size_list,this);
        Intent intent = getIntent();
        // An extra that is missing reads as null; city and country go straight into the request
        // headers.
        mCityEn= intent.getStringExtra("city");
        mCountryEn= intent.getStringExtra("country");
        mText1= intent.getStringExtra("text1");
        mText2= intent.getStringExtra("text2");
        mTipsContent=(TextView)findViewById(R.id.tips_content);
        mSubmitTitle=(TextView)findViewById(R.id.submit_content);
        mTipsContent.setText(mText1);
        mSubmitTitle.setText(mText2);
        mBack.setOnClickListener(this);
        mSubmitButton.setOnClickListener(this);

    }
    @Override
    public void reLoadData() {

    }

    /**
     * Returning true without calling super keeps the platform's close-on-outside-touch handling
     * from running, so taps that no view handles do not finish the activity.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.new_chat_form_cancel:
                    this.finish();
                    break;
                case R.id.submit_button:
                    // The emptiness check trims the text, but the untrimmed text is sent. Each tap
                    // that passes the check starts its own task on the shared thread pool rather
                    // than the serial default executor.
                    if (TextUtils.isEmpty(mTextContent.getText().toString().trim())) {
                        T.showShort(baseContext, "请输入您所要咨询的问题哟!");
                    } else {
                        new SubmitOrderTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mTextContent.getText().toString());
                    }
                    break;
            }
        }
    }
    @Override
    public void click(int position) {
        switch (position){
            case 1:
                MyOyActivity.startActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs one submit. The parameter is the question text. The result is "OK" when a ChatOrder
     * came back and an empty string otherwise, and onPostExecute turns an empty result into a
     * toast.
     */
    private class SubmitOrderTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            mWxDialog = ProgressDialog.show(baseContext, "提示", "提交中，请稍候...");
        }

        @Override
        protected String doInBackground(String... text) {
            String result = "";
            try {
                // City and Country are added to the header map returned by App before it is sent.
                Map<String, String> headers = App.getApp().getHttpHeaders();
                headers.put("City", mCityEn);
                headers.put("Country",mCountryEn);
                Map<String, String> params = new HashMap<>();
                // chat_id is always "1"; memo takes the first and only argument given to execute.
                params.put("chat_id", "1");
                params.put("memo", text[0]);
                // post parses the body into a ChatOrder synchronously on this background thread;
                // any exception goes to the catch below.
                ChatOrder res = new OkHttpRequest.Builder().url("https://rest.travel-service.example/v1.1/chat/order").headers(headers).params(params).post(ChatOrder.class);
                LogUtils.e(TAG, res.toString());
                if (null == res) {
                    result = "";
                } else {
                    // Any returned object counts as "OK" here whatever its meta code;
                    // onPostExecute judges the code.
                    mOrder340 = res.meta.code;
                    if (res.response != null) {
                        mGroupID = res.response.group_id;
                        mGroupName = res.response.group_name;
                    }
                    result = "OK";
                }
            } catch (Exception e) {
                // Any failure turns into an empty result. onPostExecute then closes the
                // dialog and tells the user the submit failed.
                LogUtils.e(TAG, String.valueOf(e));
                result = "";
            }
            return result;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        protected void onPostExecute(String result) {
            // The progress dialog is closed first so the alert or toast that follows is not left
            // under it.
            if (mWxDialog != null && mWxDialog.isShowing()) {
                mWxDialog.dismiss();
            }
            if ("OK".equals(result)) {
                // Example: a meta code of 340 keeps the screen open and asks whether to open
                // MyOyPriceActivity, and the negative button only closes the alert. Any other
                // code, say 200, posts the group and finishes.
                if (mOrder340 == 340) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(baseContext);
                    builder.setTitle("提示");
                    builder.setMessage("余额不足，去充值吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            MyOyPriceActivity.startActivity(CityNewChatActivity.this);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    builder.create().show();
                } else {
                    // Subscribers on the default EventBus receive the group id and name; the
                    // screen finishes right after posting.
                    EventBus.getDefault().post(new OpenNewChatEvent(mGroupID, mGroupName));
                    CityNewChatActivity.this.finish();
                }
            } else {
                T.showLong(baseContext, "发生未知错误，请稍后重试！");
            }
        }
    }
    /**
     * These keys must match the ones read in onCreate; null arguments are stored as given.
     */
    public static void startActivity(Activity activity,String city,String country,String text1,String text2 ) {
        Intent i = new Intent(activity, CityNewChatActivity.class);
        i.putExtra("city",city);
        i.putExtra("country",country);
        i.putExtra("text1",text1);
        i.putExtra("text2",text2);
        activity.startActivity(i);
    }
    /**
     * Declared here but filled in onCreate before MyTextUtil.setText reads them.
     */
    private ArrayList<Integer> color_list;
    private ArrayList<String> str_list;
    private ArrayList<Float> text_size_list;
}
