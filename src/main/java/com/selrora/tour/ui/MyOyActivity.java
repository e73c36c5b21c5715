/*
 * Shows the user's coin balance and a paged, pull-to-refresh history list fetched from a REST
 * endpoint. onCreate builds the header, footer and list, wires pull-down to reload page 1 and
 * pull-up to advance mPage, then requests the first page. getLoadData sends a GET with top and
 * page parameters. Its callback stores the returned coin count in App, updates the balance text,
 * replaces the list on page 1 or appends on later pages, and ends the refresh indicator. The pull
 * handlers and the callback share mPage and mTotalPage, and onResume reloads from page 1 when App
 * marks the coin count as needing a refresh.
 */
package com.selrora.tour.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.adapter.MoreOyHistoryAda;
import com.selrora.tour.bean.OyHistoryModel;
import com.selrora.tour.bean.base.OyInfo;
import com.selrora.tour.bean.base.Pager2;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.T;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOyActivity extends BaseAct {
    private static final String TAG = MyOyActivity.class.getSimpleName();
    private TextView mOyTxt;
    private PullToRefreshListView mListView;
    private List<OyInfo> mOyInfoList = new ArrayList<>();
    private MoreOyHistoryAda mOyHistoryAda;
    /**
     * 1-based number of the last page requested; pull-up increments it before requesting and steps
     * it back when the request is skipped or fails.
     */
    private int mPage = 1;
    /**
     * Stays zero until a response with a pager arrives, so a pull-up before then computes 2 <= 0
     * as false and shows the last-page toast without requesting.
     */
    private int mTotalPage = 0;
    private boolean hasLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_oy);

        TextView titleView = (TextView) findViewById(R.id.activity_oy_header_title);
        titleView.setText("我的" + getResources().getText(R.string.coin_unit));
        RelativeLayout footerLayout = (RelativeLayout) findViewById(R.id.activity_oy_footer);
        footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyOyPriceActivity.startActivity(MyOyActivity.this);
            }
        });
        ImageView imgBack = (ImageView) findViewById(R.id.activity_oy_header_back);

        mListView = (PullToRefreshListView) findViewById(R.id.activity_app_oy_list);
        // The arguments (false, true) select only the end labels, so these texts apply to pull-up
        // loading and pull-down keeps the library's default labels.
        ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开加载更多...");

        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View header = getLayoutInflater().inflate(R.layout.header_my_oy, mListView, false);
        header.setLayoutParams(layoutParams);
        ListView lv = mListView.getRefreshableView();
        // Added to the inner ListView, the header scrolls with the rows as the first list item.
        lv.addHeaderView(header);

        mOyTxt = (TextView) findViewById(R.id.activity_oy_nums);
        // Shows the balance cached in App at once; a successful response overwrites it through
        // showMyCoin.
        mOyTxt.setText(App.getApp().getMyCoin());
        mOyHistoryAda = new MoreOyHistoryAda(baseContext, mOyInfoList);
        mListView.setAdapter(mOyHistoryAda);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting here keeps later pull-ups counting from page 1 after a refresh.
                mPage = 1;
                getLoadData("0", 1);
                LogUtils.e(TAG, "Refresh mPage=" + mPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with mPage 3 and mTotalPage 3, mPage becomes 4, 4 <= 3 fails, the toast
                // shows and mPage returns to 3.
                mPage++;
                if (mPage <= mTotalPage) {
                    getLoadData("0", mPage);
                } else {
                    T.showShort(MyOyActivity.this, "已经是最后一页了");
                    mPage--;
                    // No request runs on this path, so no callback would end the pull-up
                    // indicator; FinishRefresh ends it after its pause.
                    new FinishRefresh().execute();
                }
                LogUtils.e(TAG, "Refresh mPage=" + mPage);
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getLoadData("0", mPage);
    }

    private void showMyCoin() {
        mOyTxt.setText(App.getApp().getMyCoin());
    }

    /**
     * Sleeps one second on a background thread, then calls onRefreshComplete on the UI thread in
     * onPostExecute.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // 停止刷新
            mListView.onRefreshComplete();
        }
    }

    // 加载洋葱记录并更新洋葱数值
    private void getLoadData(String top, final int page) {
        // All shown callers pass "0" for top; page is sent as its decimal string.
        Map<String, String> params = new HashMap<>();
        params.put("top", top);
        params.put("page", String.valueOf(page));
        new OkHttpRequest.Builder()
                .url("https://rest.travelhub.example/v1.1/coin/log")
                .params(params)
                .headers(App.getApp().getHttpHeaders())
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
                        // onRefreshComplete is also called on every path of onResponse and
                        // onError.
                        mListView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e(TAG, "OkHttpRequest onError" + request.urlString());
                        // Only later pages are rolled back, so a failed page 3 leaves mPage at 2
                        // and the next pull-up asks for page 3 again; a page-1 request already
                        // matches mPage 1.
                        if (page > 1) {
                            mPage--;
                        }
                        mListView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(TAG, "OkHttpRequest onResponse response:" + response);
                        if (response != null && response.length() > 0) {
                            OyHistoryModel result = JsonUtils.fromJson(response, OyHistoryModel.class);
                            if (result != null) {
                                LogUtils.e(TAG, "OyHistoryModel=" + result);
                                if (result.meta != null) {
                                    // Only code 200 updates anything; any other code leaves the
                                    // list and balance unchanged.
                                    switch (result.meta.code) {
                                        case 200:
                                            if (result.response != null) {
                                                Pager2 pager = result.response.pager;
                                                // The coin value is stored in App first because
                                                // showMyCoin reads it back from there.
                                                App.getApp().setMyCoin(result.response.profile.coin);
                                                showMyCoin();
                                                if (pager != null) {
                                                    if (mTotalPage == 0 || pager.page == 1) {
                                                        // The page count is set from the first response
                                                        // that has a pager and recomputed on page 1. Float
                                                        // division keeps the remainder, so 45 records at 20
                                                        // per page gives ceil(2.25) = 3 pages.
                                                        mTotalPage = (int) Math.ceil((float) pager.total / pager.limit);
                                                    }
                                                    // Page 1 replaces the whole list, so a pull-down
                                                    // refresh drops pages loaded earlier instead of
                                                    // duplicating them.
                                                    if (pager.page == 1) {
                                                        if (result.response.list != null) {
                                                            mOyInfoList.clear();
                                                            mOyInfoList.addAll(result.response.list);
                                                            mOyHistoryAda.notifyDataSetChanged();
                                                        }
                                                        mListView.onRefreshComplete();
                                                    } else if (pager.page <= mTotalPage) {
                                                        if (result.response.list != null && result.response.list.size() > 0) {
                                                            mOyInfoList.addAll(result.response.list);
                                                            mOyHistoryAda.notifyDataSetChanged();
                                                        }
                                                        mListView.onRefreshComplete();
                                                    } else {
                                                        T.showShort(baseContext, "已经是最后一页了");
                                                        mListView.onRefreshComplete();
                                                    }
                                                } else {
                                                    mListView.onRefreshComplete();
                                                }
                                            } else {
                                                mListView.onRefreshComplete();
                                            }
                                            break;
                                    }
                                } else {
                                    mListView.onRefreshComplete();
                                }
                            } else {
                                mListView.onRefreshComplete();
                            }
                        } else {
                            mListView.onRefreshComplete();
                        }
                    }
                });
    }

    // 需要时重新加载洋葱数量
    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so each time it is set causes one reload.
        if (App.getApp().getNeedRefreshCoin()) {
            App.getApp().setNeedRefreshCoin(false);
            reLoadData();
        }
    }

    @Override
    public void reLoadData() {
        // Restarts from page 1. Only a page-1 response replaces the
        // list.
        mPage = 1;
        getLoadData("0", 1);
    }

    /**
     * Opens this screen from the given activity with a slide-in-from-right transition.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, MyOyActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
