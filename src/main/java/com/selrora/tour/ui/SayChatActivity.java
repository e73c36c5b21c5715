/*
 * Collects a rating and a written comment for a chat group and posts them. Two images act as a
 * choice that sets rate to 1 or 0 and swaps both images' drawables. The submit button calls
 * submitRate only once the trimmed comment reaches 15 by UIUtils.getWordsLength. submitRate sends
 * group_id, rate and comment, then closes the screen on code 200 or otherwise toasts the server's
 * error text or a generic message. Callers open the screen through the static startActivity, which
 * supplies group_id.
 */
package com.selrora.tour.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.bean.RateInfo;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.T;
import com.selrora.tour.util.UIUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;
import java.util.Map;

public class SayChatActivity extends BaseAct {
    private static final String TAG = SayChatActivity.class.getSimpleName();
    /**
     * Starts at 1, the value the first image sets, so submitting without touching either choice
     * sends 1.
     */
    private int rate = 1;
    private ImageView imgSel1;
    private ImageView imgSel2;
    private RelativeLayout submitBtn;
    private String groupId;
    private TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_say_chat);
        ImageView imgBack = (ImageView) this
                .findViewById(R.id.activity_say_chat_header_back);
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SayChatActivity.this.finish();
            }
        });
        this.content = (TextView) this.findViewById(R.id.activity_say_chat_content2);
        this.imgSel1 = (ImageView) this.findViewById(R.id.activity_say_chat_img1);
        this.imgSel2 = (ImageView) this.findViewById(R.id.activity_say_chat_img2);
        this.imgSel1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each handler sets the drawables of both images, so the pair keeps matching the
                // current rate whichever one was tapped last.
                imgSel1.setImageResource(R.drawable.pj_kp_n);
                imgSel2.setImageResource(R.drawable.pj_bkp_o);
                rate = 1;

            }
        });
        this.imgSel2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imgSel2.setImageResource(R.drawable.pj_bkp_n);
                imgSel1.setImageResource(R.drawable.pj_kp_o);
                rate = 0;

            }
        });
        this.submitBtn = (RelativeLayout) this.findViewById(R.id.activity_say_chat_submit);
        this.submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The length check uses trimmed text, but submitRate sends the untrimmed comment;
                // a count of 14 or less only shows a toast.
                if (UIUtils.getWordsLength(content.getText().toString().trim()) < 15) {
                    T.showShort(baseContext, "评论内容小于15个字");
                } else {
                    submitRate();
                }
            }

        });
        // group_id is read last in onCreate, which is still in time because submitRate only runs
        // from a later click.
        this.groupId = this.getIntent().getStringExtra("group_id");
    }

    @Override
    public void reLoadData() {

    }

    /**
     * 提交评论
     */
    private void submitRate() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("group_id", this.groupId);
        // rate is sent as its decimal string, "1" or "0".
        params.put("rate", "" + this.rate);
        params.put("comment", this.content.getText().toString());
        new OkHttpRequest.Builder().url("https://rest.travel-app.example/v1.1/chat/rate")
                .params(params).headers(App.getApp().getHttpHeaders())
                .post(new ResultCallback<String>() {

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        LogUtils.e(TAG, "OkHttpRequest onBefore "
                                + request.urlString());
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        LogUtils.e(TAG, "OkHttpRequest onAfter");
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e(TAG, "OkHttpRequest onError"
                                + request.urlString());
                        T.showLong(baseContext, "发生未知错误，请稍后重试！");
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(TAG, "OkHttpRequest onResponse response:"
                                + response);
                        // An empty reply, a body that parses to nothing or a missing meta all end
                        // silently, with no toast and the screen left open.
                        if (response != null && response.length() > 0) {
                            RateInfo result = JsonUtils.fromJson(response,
                                    RateInfo.class);
                            if (result != null) {
                                if (result.meta != null) {
                                    if (result.meta.code == 200) {
                                        T.showLong(baseContext, "评论提交成功，感谢您的评论！");
                                        // Only success closes the activity, so after an error the
                                        // user can edit the comment and resend.
                                        finish();
                                    } else if (result.meta.stat.equals("error")) {
                                        T.showLong(baseContext, result.meta.error);
                                    } else {
                                        T.showLong(baseContext, "发生未知错误，请稍后重试！");
                                    }
                                }
                            }
                        }
                    }

                });
    }

    public static void startActivity(Activity activity, String group_id) {
        Intent intent = new Intent(activity, SayChatActivity.class);
        intent.putExtra("group_id", group_id);
        activity.startActivity(intent);
        // overridePendingTransition is called right after startActivity so the slide animation
        // applies to this transition.
        activity.overridePendingTransition(R.anim.activity_right_in,
                R.anim.activity_left_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
