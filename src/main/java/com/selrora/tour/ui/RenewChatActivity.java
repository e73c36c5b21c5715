/*
 * Shows a list of chat renewal prices passed in through the intent and renews the chosen chat for
 * a group. Tapping a row reads the chat id from the title view's tag and posts it with the group
 * id to the renew endpoint. The response code decides what happens next: the screen closes with a
 * coin refresh job on success, closes with the server message, or opens the price screen. A
 * BuyCoinFinishEvent from EventBus makes it fetch the price info again and update the memo label.
 */
package com.selrora.tour.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.adapter.MoreChatPriceAda;
import com.selrora.tour.bean.ChatPriceModel;
import com.selrora.tour.bean.RateInfo;
import com.selrora.tour.bean.base.ChatPriceInfo;
import com.selrora.tour.events.BuyCoinFinishEvent;
import com.selrora.tour.jobs.RefreshCoinJob;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.T;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RenewChatActivity extends BaseAct implements View.OnClickListener{
    private static final String TAG = RenewChatActivity.class.getSimpleName();
    private PullToRefreshListView mListView;
    /**
     * Group id taken from the intent; sent with every price and renew request.
     */
    private String mGroupID;
    /**
     * Backs the adapter; it is filled once from the intent in onCreate.
     */
    private List<ChatPriceInfo> mChatPriceList = new ArrayList<>();
    private MoreChatPriceAda mCharPriceAda;
    /**
     * Chat id of the tapped row; it starts as "" so RenewChat does nothing until a row is tapped.
     */
    private String mChatID;
    /**
     * Memo text from the intent, shown in parentheses until a reload replaces it.
     */
    private String mMemo;
    private TextView oyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renew_chat);
        // Registration here is paired with the unregister in onDestroy; without it
        // BuyCoinFinishEvent would never reach this activity.
        EventBus.getDefault().register(this);

		RelativeLayout fRL = (RelativeLayout) findViewById(R.id.activity_footer);
		fRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Tapping the footer area closes the screen without renewing.
                RenewChatActivity.this.finish();
			}
		});

        mListView = (PullToRefreshListView) findViewById(R.id.activity_oy_price_list);
        mChatID = "";
        mCharPriceAda = new MoreChatPriceAda(baseContext,mChatPriceList);
        mListView.setAdapter(mCharPriceAda);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView mChatPriceTitle = (TextView)view.findViewById(R.id.item_chat_price_title);
                // The adapter is expected to store the chat id as the tag of each row's title
                // view; the renew request is sent right away, with no confirmation.
                mChatID = mChatPriceTitle.getTag().toString();
                RenewChat();
            }
        });


        Intent intent = getIntent();
        mGroupID = intent.getStringExtra("group_id");
        mMemo = intent.getStringExtra("memo");
        // The list is cleared and refilled in place instead of replaced, because the adapter holds
        // this same list instance.
        mChatPriceList.clear();
        mChatPriceList.addAll((List<ChatPriceInfo>) intent.getSerializableExtra("pricelist"));
        mCharPriceAda.notifyDataSetChanged();
        oyText = (TextView)findViewById(R.id.activity_oy_nums);
        oyText.setText("(" + mMemo + ")");
    }

    /**
     * Fetches the price info for the group and updates only the memo label; the price list is left
     * as it was passed in.
     */
    @Override
    public void reLoadData() {
        Map<String, String> params = new HashMap<>();
        params.put("group_id", mGroupID);
        new OkHttpRequest.Builder().url("https://rest.travel-app.example/v1.1/chat/price").params(params).headers(App.getApp().getHttpHeaders())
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
                        T.showLong(baseContext, "发生未知错误，请稍后重试！");
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(TAG, "OkHttpRequest onResponse response:" + response);
                        if (response == null || response.length() <= 0) {
                            return;
                        }
                        ChatPriceModel result = JsonUtils.fromJson(response,ChatPriceModel.class);
                        if (result==null||result.meta==null) {
                            return;
                        }
                        if(result.meta.code==200){
                            oyText.setText("("+result.response.memo+")");
                        }else{
                            // A non-200 reply whose status is "error" shows the server's own error
                            // text; anything else shows a generic retry message.
                            if(result.meta.stat.equals("error")){
                                T.showLong(baseContext,result.meta.error);
                            }else{
                                T.showLong(baseContext,"发生未知错误，请稍后重试！");
                            }
                        }
                    }

                });;
    }


    public void RenewChat(){
        // An empty id means no row has been tapped, so no request is sent.
        if(mChatID.equals("")){
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("group_id", mGroupID);
        params.put("chat_id", mChatID);
        new OkHttpRequest.Builder().url("https://rest.travel-app.example/v1.1/chat/renew").params(params).headers(App.getApp().getHttpHeaders())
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
                        T.showLong(baseContext, "发生未知错误，请稍后重试！");
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(TAG, "OkHttpRequest onResponse response:" + response);
                        if (response == null || response.length() <= 0) {
                            return;
                        }
                        RateInfo result = JsonUtils.fromJson(response,RateInfo.class);
                        if (result==null||result.meta==null) {
                            return;
                        }
                        // On 200 a RefreshCoinJob is queued before the activity finishes, so the
                        // coin balance is refreshed after the renewal.
                        if(result.meta.code==200){
                            App.getApp().getJobManager().addJob(new RefreshCoinJob());
                            finish();
                        }else if(result.meta.code==331){
                            T.showLong(baseContext,result.meta.error);
                            finish();
                        }else if(result.meta.code==340){
                            MyOyPriceActivity.startActivity(RenewChatActivity.this);
                        }else{
                            T.showLong(baseContext,"发生未知错误，请稍后重试！");
                        }
                    }

                });;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch that reaches the activity itself, so none is passed
        // on to the default handling.
        return true;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * greenrobot EventBus calls methods named onEventMainThread on the main thread, so reLoadData
     * can update views here.
     */
    public void onEventMainThread(BuyCoinFinishEvent event) {
        Log.e(TAG, "----onEventMainThread BuyCoinFinish");
        reLoadData();
    }

    public static void startActivity(Activity activity,List<ChatPriceInfo> list,String group_id,String memo) {
        Intent intent = new Intent(activity, RenewChatActivity.class);
        intent.putExtra("group_id", group_id);
        intent.putExtra("memo", memo);
        // The list must be Serializable at run time to go into the intent; onCreate reads it back
        // under the same "pricelist" key.
        intent.putExtra("pricelist", (Serializable)list);
        activity.startActivity(intent);
    }
}
