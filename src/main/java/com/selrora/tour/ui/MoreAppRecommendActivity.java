/*
 * Lists recommended apps that are fetched page by page from the server into a pull-to-refresh
 * list. onCreate wires the list, its adapter over mAppInfoList and a dialog, then requests page 1;
 * pull-down resets mPage to 1 and pull-up advances it, and both call getLoadData. The response
 * callback computes mTotalPage from the pager, replaces the list on page 1, appends later pages
 * and rolls mPage back on failed or unusable responses. mPage and mTotalPage are shared state
 * between the refresh listener and these callbacks. Tapping an item opens its download URL, or
 * shows the dialog when it has none.
 */
package com.selrora.tour.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.adapter.MoreAppRecommendAda;
import com.selrora.tour.bean.AppRecommendModel;
import com.selrora.tour.bean.base.AppInfo;
import com.selrora.tour.bean.base.Pager2;
import com.selrora.tour.constant.URLs;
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

public class MoreAppRecommendActivity extends BaseAct implements AdapterView.OnItemClickListener {
    private static final String TAG = MoreAppRecommendActivity.class.getSimpleName();

    private PullToRefreshListView mListView;

    /**
     * Shared with the adapter: the callbacks mutate this same list and then call
     * notifyDataSetChanged, so it must not be replaced by a new instance.
     */
    private List<AppInfo> mAppInfoList = new ArrayList<AppInfo>();

    private MoreAppRecommendAda mAppRecommendAda;

    /**
     * The 1-based page last requested; pull-up increments it before the request, and the failure
     * paths decrement it.
     */
    private int mPage = 1;
    /**
     * Number of pages on the server, computed from the pager; it stays 0 until a response that
     * carries a pager arrives.
     */
    private int mTotalPage = 0;

    /**
     * Built once in onCreate and reused for every item without a download URL; onDestroy dismisses
     * it if it is still showing.
     */
    private AlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_recommend);
        ImageView imgBack = (ImageView) findViewById(R.id.activity_about_header_back);
        mListView = (PullToRefreshListView) findViewById(R.id.activity_app_recommend_list);

        // getLoadingLayoutProxy(false, true) targets only the bottom loading layout, so the labels
        // below apply to pull-up loading, not to pull-down refresh.
        ILoadingLayout endLabels = mListView
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");// 刚下拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开加载更多...");// 下来达到一定距离时，显示的提示

         mDialog = new AlertDialog.Builder(this).setTitle("提示")
                                    .setMessage("该应用暂不提供下载").setPositiveButton("确定", new DialogInterface.OnClickListener (){
                                        @Override
                                        public void onClick(DialogInterface
                                            dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create();
        mAppRecommendAda = new MoreAppRecommendAda(baseContext, mAppInfoList);
        mListView.setAdapter(mAppRecommendAda);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(new PullToRefreshBase
                .OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts from page 1; the page-1 response then clears and
                // refills the list.
                mPage = 1;
                getLoadData("0", mPage);
                LogUtils.e(TAG, "Refresh mPage=" + mPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Past mTotalPage mPage steps back, so every later pull-up lands in the else
                // branch again. While mTotalPage is still 0, every pull-up lands there too.
                mPage++;
                if (mPage <= mTotalPage) {
                    getLoadData("0", mPage);
                } else {
                    T.showShort(baseContext, "已经是最后一页了");
                    mPage--;
                    // No request is made on this path, so FinishRefresh closes the pull-up
                    // indicator after its delay.
                    new FinishRefresh().execute();
                }
                LogUtils.e(TAG, "Refresh mPage=" + mPage);
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreAppRecommendActivity.this.finish();
            }
        });
        // Initial load of page 1; every call in this class sends top as "0".
        getLoadData("0", mPage);

    }

    /**
     * Posts top and page as parameters with the app's common headers to the recommend URL. The
     * callbacks update fields instead of returning anything, and page is the number requested,
     * which onError uses to decide on the rollback.
     */
    private void getLoadData(String top, int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("top", top);
        params.put("page", String.valueOf(page));
        new OkHttpRequest.Builder().url(URLs.URL_GET_APP_RECOMMEND)
                .params(params).headers(App.getApp().getHttpHeaders())
                .post(new ResultCallback<String>() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        LogUtils.e(TAG, "OkHttpRequest onBefore " + request.urlString());
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // Closes the refresh indicator once the request finishes, in addition to
                        // the calls made in each response branch.
                        mListView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e(TAG, "OkHttpRequest onError" + request.urlString());
                        // Undoes the pull-up increment so the next pull-up retries the same page.
                        // A failed page 1 leaves mPage at 1.
                        if (page > 1) {
                            mPage--;
                        }
                        mListView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(TAG, "OkHttpRequest onResponse");
                        if (response != null && response.length() > 0) {
                            // Empty responses, failed parses and responses without meta each step
                            // mPage back by one, as onError does, so the next pull-up asks for the
                            // same page again.
                            AppRecommendModel result = JsonUtils.fromJson(response, AppRecommendModel.class);
                            if (result != null) {
                                LogUtils.e(TAG, "AppRecommendModel=" + result);
                                if (result.meta != null) {

                                    // Any code other than 200 steps mPage back and leaves the list
                                    // untouched.
                                    switch (result.meta.code) {
                                        case 200:
                                            if (result.response != null) {
                                                Pager2 pager = result.response.pager;
                                                if (pager != null) {
                                                    // Computed from the first pager and again on
                                                    // page 1. Float division keeps the
                                                    // partial last page: total 45, limit 10 gives
                                                    // ceil(4.5) = 5. With limit 0 the cast yields
                                                    // Integer.MAX_VALUE, or 0 when total is also 0.
                                                    if (mTotalPage == 0 || pager.page == 1) {
                                                        mTotalPage = (int) Math.ceil((float) pager.total / pager
                                                                .limit);
                                                    }
                                                    // Page 1 replaces the whole list only when the
                                                    // server sent a list; a null list keeps the current
                                                    // items.
                                                    if (pager.page == 1) {
                                                        if (result.response.list != null) {
                                                            mAppInfoList.clear();
                                                            mAppInfoList.addAll(result.response.list);
                                                            mAppRecommendAda.notifyDataSetChanged();
                                                        }
                                                        mListView.onRefreshComplete();
                                                    } else {
                                                        // A later page within mTotalPage is appended when it
                                                        // has items; a page beyond mTotalPage only shows the
                                                        // last-page toast and leaves the list as it is.
                                                        if (pager.page <= mTotalPage) {
                                                            if (result.response.list != null && result.response
                                                                    .list
                                                                    .size() > 0) {
                                                                mAppInfoList.addAll(result.response.list);
                                                                mAppRecommendAda.notifyDataSetChanged();
                                                            }
                                                            mListView.onRefreshComplete();
                                                        } else {
                                                            T.showShort(baseContext, "已经是最后一页了");
                                                            mListView.onRefreshComplete();
                                                        }
                                                    }

                                                } else {
                                                    mListView.onRefreshComplete();
                                                }
                                            } else {
                                                mListView.onRefreshComplete();
                                            }
                                            break;
                                        default:
                                            mPage--;
                                            break;
                                    }
                                } else {
                                    mPage--;
                                    mListView.onRefreshComplete();
                                }
                            } else {
                                mPage--;
                                mListView.onRefreshComplete();
                            }
                        } else {
                            mPage--;
                            mListView.onRefreshComplete();
                        }
                    }
                });
    }

    /**
     * Sleeps one second off the UI thread, then onPostExecute closes the refresh indicator on the
     * UI thread; an interrupt simply ends the wait early.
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
            mListView.onRefreshComplete();
        }
    }

    @Override
    public void reLoadData() {
        // Requests whatever page mPage holds, which is page 1 before any pull-up.
        getLoadData("0", mPage);
    }

    /**
     * Opens this screen with a right-in, left-out slide; it takes no extras.
     */
    public static void startToActivity(Activity activity) {
        Intent intent = new Intent(activity, MoreAppRecommendActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_right_in,R.anim
                                                  .activity_left_out);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of mAppInfoList indices, so position 3 reads item 2;
        // positions past the end of the list are ignored.
        if (position - 1 < mAppInfoList.size()) {
            AppInfo appInfo = mAppInfoList.get(position - 1);
            if (appInfo != null) {
                // A non-empty download_url is opened with an ACTION_VIEW intent; an empty or null
                // one shows the not-available dialog instead.
                if (!TextUtils.isEmpty(appInfo.download_url)) {
                    Intent intent = new Intent("android.intent.action.VIEW", android
                            .net.Uri.parse(appInfo.download_url));
                    startActivity(intent);
                }else{
                    mDialog.show();
                }
            }
        }


    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing before the activity is destroyed, so its window
        // does not outlive the activity.
        if (mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
        super.onDestroy();
    }
}
