/*
 * Shows recommended dishes for one store in a list that loads more pages on pull-up, plus a side
 * drawer with a second paged list from another endpoint. Each list keeps its own page counter. The
 * counter goes up before a request and back down on error, so the next pull asks for the same page
 * again. The main list takes its total page count from the page-1 response and stops pull-up once
 * the last page is reached. The drawer's open button shows only when the first drawer page has
 * items. reLoadData resets the loading view and requests the main list again.
 */
package com.selrora.tour.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selrora.tour.util.JsonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.adapter.RecommendListAdapter;
import com.selrora.tour.adapter.RecommendMenuAdapter;
import com.selrora.tour.bean.RecommendRoot;
import com.selrora.tour.bean.base.Recommend;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.T;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小店推荐精品
 */
public class RecommendActivity extends BaseAct implements View.OnClickListener {

    private static final String TAG = RecommendActivity.class.getSimpleName();

    private ImageView backImage, addImgae, mCommonRightMenu;

    private TextView titleText, rightText;

    private DrawerLayout mDrawerLayout;
    private LinearLayout mRightContainer;

    /**
     * Main dish list and the drawer's list; both load further pages only by pulling from the end.
     */
    private PullToRefreshListView mMainRecommendListView, mMenuList;

    private RecommendListAdapter mMainRecommendAdapter;
    private RecommendMenuAdapter menuAdapter;
    /**
     * mData backs the main adapter and menuData backs the drawer adapter; both are only appended
     * to, never cleared.
     */
    private List<Recommend> mData, menuData;

    /**
     * The width is handed to RecommendListAdapter; the height is stored only.
     */
    private int mScreenWidth, mScreenHeight;

    /**
     * Each counter holds the last page requested; mToalPage stays 0 until a page-1 response is
     * parsed.
     */
    private int mMainPage = 0;//非侧滑页
    private int mMenPage = 0;//侧栏页
    private int mToalPage = 0;//非侧滑 页（总页数）

    /**
     * Replaced in onCreate by the "storeId" extra, which is then sent as the id of every request.
     */
    private String mId = "0";

    private int mCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        // getExtras must be non-null here; startActivity below always puts "storeId".
        mId = this.getIntent().getExtras().getString("storeId");
        Display display = getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        mScreenWidth = screenSize.x;
        mScreenHeight = screenSize.y;
        initView();
    }

    /**
     * A failed page 1 rolls mMainPage back to 0, so this call asks for page 1 again.
     */
    @Override
    public void reLoadData() {
        reLoadingView();
        loadMoreTask();
    }

    private void initView() {
        // The loading view stays until page 1 of the main list ends in onLoadSuccess or
        // onLoadFailture.
        loadingView();
        mData = new ArrayList<>();
        menuData = new ArrayList<>();

        backImage = (ImageView) findViewById(R.id.common_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.common_title);
        titleText.setText("推荐菜");

        mDrawerLayout = (DrawerLayout) findViewById(R.id.recommend_drawerlayout);
        mMainRecommendListView = (PullToRefreshListView) findViewById(R.id.recommend_listview);
        mMainRecommendAdapter = new RecommendListAdapter(baseContext, mData, mScreenWidth);
        mMainRecommendListView.setAdapter(mMainRecommendAdapter);
        // Only pull-from-end is enabled, which is why each pull-down callback is empty.
        mMainRecommendListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mMainRecommendListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreTask();
            }
        });

        mMenuList = (PullToRefreshListView) findViewById(R.id.recommend_menu_list);
        mMenuList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreMenuTask();
            }
        });
        menuAdapter = new RecommendMenuAdapter(baseContext, menuData);
        mMenuList.setAdapter(menuAdapter);
        mMenuList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        mCommonRightMenu = (ImageView) findViewById(R.id.common_right_img);
        mCommonRightMenu.setOnClickListener(this);
        mRightContainer = (LinearLayout) findViewById(R.id.right_container);

        // Both lists request page 1 at startup, one right after the other, without waiting for
        // each other.
        loadMoreTask();
        loadMoreMenuTask();
    }


    /**
     * 加载分页数据(首页)
     */
    private void loadMoreTask() {
        // Incremented before the request, so the URL and params below carry the new page number.
        mMainPage++;

        Map<String, String> params = new HashMap<String, String>();
        params.put("id", mId);

        params.put("page", "" + mMainPage);
        params.put("limit", "10");
        new OkHttpRequest.Builder()
                .url("https://api.example/v1.1/restaurant/menu/recommend?id=" + mId + "&page=" + mMainPage + "&limit=10")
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
                        // Stops the refresh spinner, then compares the page just asked for with
                        // mToalPage. With a total of 3, pages 1 and 2 keep pull-up, and page 3
                        // disables it and shows the last-page toast. A one-page result disables it
                        // without the toast. While mToalPage is still 0, any page count reaches
                        // it.
                        mMainRecommendListView.onRefreshComplete();

                        if (mMainPage >= mToalPage) {
                            if (mMainPage > 1) {
                                T.showLong(baseContext, "已是最后一页");
                            }
                            mMainRecommendListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        } else {
                            mMainRecommendListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e(TAG, "OkHttpRequest onError" + request.urlString());

                        // Only a page-1 failure shows the failure view; later failures just roll
                        // the counter back.
                        if (mMainPage == 1) {
                            onLoadFailture(mMainRecommendListView);
                        }
                        mMainPage--;
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(TAG, "OkHttpRequest onResponse response:" + response);
                        if (response != null && response.length() > 0) {
                            RecommendRoot rr = JsonUtils.fromJson(response, RecommendRoot.class);
                            if (rr != null) {
                                LogUtils.e(TAG, "RecommendRoot = " + rr.toString());
                                if (rr.getResponse() != null) {
                                    if (rr.getResponse().getList() != null) {
                                        // A null list appends nothing, but the adapter is still
                                        // notified.
                                        mData.addAll(rr.getResponse().getList());
                                    }
                                    mMainRecommendAdapter.notifyDataSetChanged();

                                    // Only page 1 sets the total and ends the loading view; later
                                    // pages just append.
                                    if (mMainPage == 1) {
                                        // The page count is computed once, from page 1, rounding up:
                                        // a total of 30 with a limit of 10 gives 3, 31 gives 4.
                                        // Non-numeric pager fields throw NumberFormatException.
                                        mToalPage = (int) Math.ceil((float) Integer.parseInt(rr.getResponse().getPager().getTotal()) / Integer.parseInt(rr.getResponse().getPager().getLimit()));
                                        onLoadSuccess(mMainRecommendListView);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 加载分页数据(菜单)
     */
    private void loadMoreMenuTask() {
        // Loads the drawer list the same way, but no total page count is kept, so pull-up stays
        // enabled after the last page.
        mMenPage++;

        Map<String, String> params = new HashMap<String, String>();
        params.put("id", mId);

        params.put("page", "" + mMenPage);
        params.put("limit", "10");
        new OkHttpRequest.Builder()
                .url("https://api.example/v1.1/restaurant/menu/text?id=" + mId + "&page=" + mMenPage + "&limit=10")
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
                        mMenuList.onRefreshComplete();
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e(TAG, "OkHttpRequest onError" + request.urlString());
                        // Rolling back lets the next pull-up ask for the same page again.
                        mMenPage--;
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(TAG, "OkHttpRequest onResponse response:" + response);
                        if (response != null && response.length() > 0) {
                            RecommendRoot rr = JsonUtils.fromJson(response, RecommendRoot.class);
                            if (rr != null) {
                                if (rr.getResponse() != null) {
                                    //判断数据是否为空
                                    if(rr.getResponse().getList() != null) {
                                        if(rr.getResponse().getList().size() > 0) {
                                            // The drawer button is shown only from page 1; later
                                            // non-empty pages leave its visibility unchanged.
                                            if (mMenPage == 1) {
                                                mCommonRightMenu.setVisibility(View.VISIBLE);
                                            }
                                            menuData.addAll(rr.getResponse().getList());
                                            menuAdapter.notifyDataSetChanged();
                                        }
                                    }else{
                                        // Only a null list on page 1 hides the button; an empty
                                        // non-null list changes nothing.
                                        if(mMenPage == 1){
                                            mCommonRightMenu.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }


    /**
     * 推荐菜
     *
     * @param c
     * @param storeId
     */
    public static void startActivity(Activity c, String storeId) {
        Intent intent = new Intent(c, RecommendActivity.class);
        intent.putExtra("storeId", storeId);
        c.startActivity(intent);
        // The new screen slides in from the right, and the R.anim.nothing animation is passed for
        // the caller.
        c.overridePendingTransition(R.anim.activity_right_in, R.anim.nothing);
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.common_right_img:
                //点击右侧栏（展开菜单)
                mDrawerLayout.openDrawer(mRightContainer);
                break;
        }

    }
}
