/*
 * Lists the reviews for one item in a country and city, ten per page. startActivity packs the
 * identifying strings as extras. onCreate reads them, measures the screen for the adapter and
 * builds the views, and initView issues the first request. loadMoreTask fetches page mMainPage
 * from review/list: page 1 replaces the adapter data, later pages are appended while they are
 * within the total count, and the title shows that total. Pulling up advances the page, a failed
 * later page rolls the counter back, and a failed first page shows BaseAct's error panel, whose
 * tap retries through reLoadData.
 */
package com.selrora.tour.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.adapter.CommentListAdapter;
import com.selrora.tour.bean.CommentListResult;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.T;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 某城市或某景点下全部评论
 */
public class CommentActivity extends BaseAct {

    private static final String TAG = CommentActivity.class.getSimpleName();

    private View mHeaderView;
    private ImageView backImage;
    private TextView titleText;
    /**
     * These private fields hide BaseAct's protected fields of the same name, so onCreate measures
     * the display again to fill them.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private PullToRefreshListView mMainCommentListView;
    private CommentListAdapter mMainCommentAdapter;
    //快捷导航参数
    private  String mCurrentCountryEn;
    private  String mCurrentCityCh;
    private  String mCurrentCityEn;
    private  String mType;
    /**
     * Starts as "0", but onCreate overwrites it with the intent value, which is null when
     * startActivity left the key out.
     */
    private  String mId ="0";
    /**
     * Total review count as text from the last response. It starts at "0" and sets how many pages
     * may be appended.
     */
    private  String mCount ="0";
    private  ImageView rightText;
    /**
     * 1-based page of the current request. It is raised before each pull-up request and lowered
     * when a later page fails.
     */
    private int mMainPage = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        Intent i = getIntent();
        // getStringExtra returns null for any key that startActivity skipped because its value was
        // empty.
        if(i != null){
            mCurrentCountryEn = i.getStringExtra("intent_key_comment_country_en");
            mCurrentCityCh = i.getStringExtra("intent_key_comment_city_ch");
            mCurrentCityEn = i.getStringExtra("intent_key_comment_city_en");
            mType = i.getStringExtra("intent_key_comment_country_type");
            mId = i.getExtras().getString("intent_key_comment_country_id");
        }

        LogUtils.e(TAG,"mCurrentCountryEn="+mCurrentCountryEn+" mCurrentCityEn="+mCurrentCityEn+" mType="+mType+" mId="+mId);
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        mScreenWidth = point.x;
        mScreenHeight = point.y;
        initView();
    }

    @Override
    public void reLoadData() {
        // Retries the current mMainPage, which is still 1 after a first-page failure.
        reLoadingView();
        loadMoreTask();
    }

    private void initView() {
        // Must run first so the success and failure helpers have their panel views.
        loadingView();
        mHeaderView=findViewById(R.id.header);
        mHeaderView.setBackgroundResource(R.drawable.recommend_bg);
        backImage=(ImageView)findViewById(R.id.common_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText=(TextView)findViewById(R.id.common_title);
        mMainCommentListView = (PullToRefreshListView) findViewById(R.id.comment_listview);
        // Passes this class's own size fields, not BaseAct's.
        mMainCommentAdapter = new CommentListAdapter(baseContext, mScreenWidth, mScreenHeight);
        mMainCommentListView.setAdapter(mMainCommentAdapter);
        // Only pull-up from the end is enabled, so onPullDownToRefresh never fires.
        mMainCommentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mMainCommentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request; onError moves it back if that page
                // fails.
                mMainPage++;
                loadMoreTask();

            }
        });
       loadMoreTask();
    }

    private void loadMoreTask() {
        // country and city are added to the header map that App returns.
        Map<String, String> headers = App.getApp().getHttpHeaders();
        headers.put("country", mCurrentCountryEn);
        headers.put("city", mCurrentCityEn);
        Map<String, String> params = new HashMap<>();
        params.put("id", mId);
        params.put("type", mType);
        params.put("page", (mMainPage+""));
        // This fixed limit of 10 is the same page size used in onResponse to turn mCount into a
        // page count.
        params.put("limit", "10");

        OkHttpRequest.Builder request = new OkHttpRequest.Builder().url("https://rest.travel-service.example/v1.1/review/list");
        request.params(params).headers(headers).get(new ResultCallback<String>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                LogUtils.e(TAG, "OkHttpRequest onBefore " + request.urlString());
            }

            @Override
            public void onAfter() {
                super.onAfter();
                LogUtils.e(TAG, "OkHttpRequest onAfter");
                LogUtils.e(TAG, "loadMoreTask onFinish() mMainPage=" + mMainPage);
                // Stops the pull-up indicator once the request has finished, whichever way it
                // ended.
                mMainCommentListView.onRefreshComplete();
            }
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.e(TAG, "OkHttpRequest onError" + request.urlString());
                // Example: page 3 fails, so mMainPage drops to 2 and the next pull-up asks for 3
                // again. A first-page failure instead shows the error panel and keeps page 1 for
                // reLoadData.
                if (mMainPage == 1) {
                    // 加载失败
                    onLoadFailture(mMainCommentListView);
                } else {
                    mMainPage--;
                }
            }
            @Override
            public void onResponse(String response) {
                LogUtils.e(TAG, "OkHttpRequest onResponse response:" + response);
                // An empty body counts as a failure on any page and does not roll mMainPage back.
                // A body that parses to null, or has no response object, changes nothing on
                // screen.
                if (response == null || response.length() <= 0) {
                    // 加载失败
                    onLoadFailture(mMainCommentListView);
                } else {
                    CommentListResult result = JsonUtils.fromJson(response, CommentListResult.class);
                    if (result != null) {
                        LogUtils.e(TAG, "loadMoreTask result=" + result);
                        if (result.response != null) {
                            // 加载成功
                            onLoadSuccess(mMainCommentListView);
                            // page count rounds up so a partly filled last page is still shown
                            if (mMainPage == 1) {
                                // Page 1 replaces whatever the adapter held, and that also covers
                                // a retry through reLoadData.
                                mMainCommentAdapter.initData(result.response.list);
                            } else if (mMainPage <= (Integer.parseInt(mCount) + 9) / 10) {
                                mMainCommentAdapter.addData(result.response.list);
                            } else {
                                T.showShort(CommentActivity.this, "已经是最后一页了");
                                // After this clamp the next pull-up asks for the page past the end
                                // again and lands in this branch once more.
                                mMainPage = (Integer.parseInt(mCount) + 9) / 10;
                            }
                            // The total is refreshed from the pager only while mCount is
                            // non-empty. The first response replaces the initial "0", so later
                            // pages are checked against that total.
                            if(!TextUtils.isEmpty(mCount)) {
                                mCount = result.response.pager.getTotal();
                                // more_comments_title is a format string filled with the total
                                // count.
                                titleText.setText(getResources().getString(R.string.more_comments_title, mCount));
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Empty or null arguments are left out of the intent, so onCreate reads them back as null.
     */
    public static void startActivity(Activity activity ,String country_en,String city_ch,String city_en,String type,String id ) {
        Intent i = new Intent(activity, CommentActivity.class);
        if(!TextUtils.isEmpty(country_en)) {
            i.putExtra("intent_key_comment_country_en", country_en);
        }
        if(!TextUtils.isEmpty(city_ch)) {
            i.putExtra("intent_key_comment_city_ch", city_ch);
        }
        if(!TextUtils.isEmpty(city_en)) {
            i.putExtra("intent_key_comment_city_en", city_en);
        }
        if(!TextUtils.isEmpty(type)) {
            i.putExtra("intent_key_comment_country_type", type);
        }
        if(!TextUtils.isEmpty(id)) {
            i.putExtra("intent_key_comment_country_id", id);
        }
        activity.startActivity(i);
        // Must come right after startActivity: the new screen enters with activity_right_in and
        // this one exits with the nothing animation.
        activity.overridePendingTransition(R.anim.activity_right_in, R.anim.nothing);
    }

}
