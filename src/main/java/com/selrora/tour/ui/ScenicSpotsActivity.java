/*
 * Android screen that lists the scenic spots of one city, ten per page, and lets the user scroll
 * up for more or tap a spot to open its detail screen. Intent extras supply the country, city,
 * display name and background image URL. Each refreshTask call requests the next page with Country
 * and City headers and appends the results to the list that the adapter shares. mPage is shared by
 * every request: it is raised before a request is sent and lowered again when that request fails.
 */
package com.selrora.tour.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrora.tour.util.JsonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.adapter.ScenicSpotsListAdapter;
import com.selrora.tour.bean.base.ScenicRoot;
import com.selrora.tour.bean.base.ScenicSpots;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.util.LogUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 景点 列表
 */
public class ScenicSpotsActivity extends BaseAct {

    private static final String TAG = ScenicSpotsActivity.class.getSimpleName();


    private ImageView mBackView;
    private PullToRefreshListView mListView;

    /**
     * Display name of the city, shown in the title bar.
     */
    private String mCurrentCityCn;


    private String mCountry;
    private String mCity;
    /**
     * Last page requested. It is 0 before any request, so the first refreshTask asks for page 1.
     */
    private int mPage = 0;




    private ScenicSpotsListAdapter mAdapter;
    /**
     * The adapter is built on this same list, so addAll followed by notifyDataSetChanged is enough
     * to show new rows.
     */
    private List<ScenicSpots> mData;

    // 页面的背景图片
    private String mBg;
    private ImageView bgImage;

    private TextView titleText;
    private ImageView backImage;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scenic_spots_activity);

        // These keys must match the extras written by SceincSpotsIntent.
        mCurrentCityCn = getIntent().getStringExtra("city_cn");
        mCountry = getIntent().getStringExtra("country");
        mCity = getIntent().getStringExtra("city");
        mBg = getIntent().getStringExtra("bg");

        initView();
    }


    @Override
    public void reLoadData() {
        // If the first page failed, mPage has already been rolled back to 0, so this retry asks
        // for page 1 again.
        reLoadingView();

        refreshTask();
    }

    private void initView() {
        // The loading state stays on screen until the first page's response calls onLoadSuccess or
        // onLoadFailture.
        loadingView();
        mData = new ArrayList<ScenicSpots>();

        backImage = ((ImageView) findViewById(R.id.common_back));
        titleText = ((TextView) findViewById(R.id.common_title));

        titleText.setText(getString(R.string.title_scenic, mCurrentCityCn));


        // This is the same view as backImage, looked up a second time.
        mBackView = (ImageView) findViewById(R.id.common_back);
        mBackView.setVisibility(View.VISIBLE);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView = (PullToRefreshListView) findViewById(R.id.scenic_list);
        mAdapter = new ScenicSpotsListAdapter(baseContext,mData);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of mData indices, so tapping position 1 opens
                // mData.get(0).
                int index = position - 1;
                ScenicSpots ss = mData.get(index);
                ScenicSpotsDetailActivity.ScenicSpotsDetailIntent(baseContext,ss.getId());
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshTask();
            }
        });
        // Only pulling from the end triggers a refresh, which is why onPullDownToRefresh is empty.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        bgImage = (ImageView) findViewById(R.id.scenic_spots_bg);
        Constants.imageLoader.displayImage(mBg, bgImage, Constants.image_display_options);


        refreshTask();

    }




    /**
     * 刷新数据
     */
    private void refreshTask() {
        // The counter is raised before sending, so the first call moves it from 0 to 1 and sends
        // page=1.
        mPage++;

        Map<String, String> headers = App.getApp().getHttpHeaders();
        // City filtering is sent through headers, not query parameters.
        headers.put("Country", mCountry);
        headers.put("City", mCity);

        Map<String, String> params = new HashMap<String, String>();
        params.put("page", "" + mPage);
        // Page size is fixed at 10.
        params.put("limit", "10");

        new OkHttpRequest.Builder()
                .url("https://rest.app.example/v1.1/scenic/list")
                .params(params)
                .headers(headers)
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

                        // Runs after success or failure and stops the pull-up indicator either
                        // way.
                        mListView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e(TAG, "OkHttpRequest onError" + request.urlString());

                        // Only a failure on the first page switches the whole screen to the
                        // failure view. A later page rolls the counter back instead, so if page 3
                        // fails, mPage goes from 3 to 2 and the next pull requests page 3 again.
                        if (mPage == 1) {
                            onLoadFailture(mListView);
                        }
                        mPage--;
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(TAG, "OkHttpRequest onResponse response:" + response);

                        if (null != response && response.length() > 0) {

                            if (mPage == 1) {
                                // The list is revealed as soon as page 1 returns a non-empty body,
                                // before that body is parsed.
                                onLoadSuccess(mListView);
                            }

                            ScenicRoot scenicRoot = JsonUtils.fromJson(response, ScenicRoot.class);
                            // A body that parses to null, or has no response or no list, is
                            // treated like a failed request: the page counter is rolled back.
                            if (scenicRoot == null || scenicRoot.getResponse() == null || scenicRoot.getResponse().getList() == null) {
                                if (mPage == 1)
                                    onLoadFailture(mListView);
                                mPage--;
                                return;
                            }

                            mData.addAll(scenicRoot.getResponse().getList());
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });

    }



    /**
     * Starts this screen with the four extras that onCreate reads.
     */
    public static final void SceincSpotsIntent(Context context,String country,String city,String city_cn,String bg){
        Intent i = new Intent(context,ScenicSpotsActivity.class);
        i.putExtra("city",city);
        i.putExtra("city_cn",city_cn);
        i.putExtra("country",country);
        i.putExtra("bg",bg);
        context.startActivity(i);
    }
}
