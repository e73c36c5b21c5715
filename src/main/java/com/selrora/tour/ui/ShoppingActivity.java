/*
 * Lists shopping entries for a city, loading them ten at a time from the shop list endpoint into a
 * pull-to-refresh list over a background image. The extras written by ShoppingIntent supply the
 * country and city headers, the city name for the title and the background image. mPage is the
 * page cursor shared by refreshTask and its callbacks: each call advances it before sending and a
 * failure moves it back, so the next pull-up or reload retries the same page. Results are appended
 * to mData, which backs the adapter, and tapping a row opens ShopDetailActivity for that entry.
 */
package com.selrora.tour.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.adapter.ShoppingListAdapter;
import com.selrora.tour.bean.ShoppingRoot;
import com.selrora.tour.bean.base.Shopping;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物页面
 */
public class ShoppingActivity extends BaseAct {

    private static final String TAG = ShoppingActivity.class.getSimpleName();
    private PullToRefreshListView mListView;
    private List<Shopping> mData;
    private ShoppingListAdapter mAdapter;
    private TextView title;
    private ImageView mBackView;
    private ImageView bgImage;
    private Object mCurrentCityCn;
    /**
     * Last requested page. 0 means nothing has been requested yet, so the first refreshTask asks
     * for page 1.
     */
    private int mPage = 0;

    private int mScreenHeight;
    private int mScreenWidth;

    private String mCountry;
    private String mCity;
    private String mBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_activity);

        mCountry = getIntent().getStringExtra("country");
        mCity = getIntent().getStringExtra("city");
        mCurrentCityCn = getIntent().getStringExtra("city_cn");
        mBg = getIntent().getStringExtra("bg");

        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        // The screen width is handed to the adapter when initView builds it.
        mScreenWidth = point.x;
        mScreenHeight = point.y;

        initView();
    }

    @Override
    public void reLoadData() {
        reLoadingView();
        // After a failed first load mPage is back at 0, so this requests page 1 again.
        refreshTask();
    }

    /**
     * 初始化页面布局和适配器
     */
    private void initView() {
        // The loading state is shown before the first request; the outcome of page 1 later
        // switches it through onLoadSuccess or onLoadFailture.
        loadingView();
        title = (TextView) findViewById(R.id.common_title);
        title.setText(getString(R.string.title_shopping, mCurrentCityCn));

        mData = new ArrayList<Shopping>();

        mListView = (PullToRefreshListView) findViewById(R.id.shopping_listview);
        mAdapter = new ShoppingListAdapter(baseContext, mData, mScreenWidth);
        mListView.setAdapter(mAdapter);
        bgImage = (ImageView) findViewById(R.id.shopping_bg);
        Constants.imageLoader.displayImage(mBg, bgImage, Constants.image_display_options);

        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        //第一次加载数据
        refreshTask();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the pull-to-refresh header row, so list position 1 maps to mData
                // index 0.
                Shopping s = mData.get(position - 1);
                ShopDetailActivity.ShoppingDetailIntent(baseContext, s.getId());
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

        mBackView = (ImageView) findViewById(R.id.common_back);
        mBackView.setVisibility(View.VISIBLE);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void refreshTask() {
        // Incremented before sending, so from 0 the request carries page=1 and from 1 it carries
        // page=2.
        mPage++;
        Map<String, String> headers = App.getApp().getHttpHeaders();
        headers.put("Country", mCountry);
        headers.put("City", mCity);
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + mPage);
        params.put("limit", "10");
        new OkHttpRequest.Builder().url("https://rest.travelguide.example/v1.1/shop/list")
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
                        // Releasing the indicator here covers success and error alike, so the
                        // callbacks below do not repeat it.
                        mListView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e(TAG, "OkHttpRequest onError" + request.urlString());
                        // Only a failed first page reports through onLoadFailture. A later failure
                        // just rolls the counter back; for example, a failed page 3 returns mPage
                        // to 2.
                        if (mPage == 1)
                            onLoadFailture(mListView);
                        mPage--;
                    }

                    @Override
                    public void onResponse(final String response) {
                        LogUtils.e(TAG, "OkHttpRequest onResponse response:" + response);
                        if (response != null && response.length() > 0) {
                            ShoppingRoot sr = JsonUtils.fromJson(response, ShoppingRoot.class);
                            // A body that parses to no list is treated like an error, with the
                            // same first-page report and the same rollback.
                            if (sr == null || sr.getResponse() == null || sr.getResponse().getList() == null) {
                                if (mPage == 1)
                                    onLoadFailture(mListView);
                                mPage--;
                                return;
                            }

                            if (mPage == 1)
                                onLoadSuccess(mListView);
                            // Items are appended to mData, the list the adapter was built with,
                            // and then the adapter is told to redraw. An empty body skips all of
                            // this and leaves mPage advanced.
                            mData.addAll(sr.getResponse().getList());

                            mAdapter.notifyDataSetChanged();

                        }
                    }
                });
    }

    /**
     * Puts all four extras without checking them, nulls included, under the keys onCreate reads.
     */
    public static final void ShoppingIntent(Context context, String country, String city, String cityCn, String bg) {
        Intent intent = new Intent(context, ShoppingActivity.class);
        intent.putExtra("city", city);
        intent.putExtra("country", country);
        intent.putExtra("city_cn", cityCn);
        intent.putExtra("bg", bg);
        context.startActivity(intent);
    }

}
