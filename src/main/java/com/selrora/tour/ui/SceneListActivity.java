/*
 * Shows a paged list of scenic points for one city, with a category filter and a sort-order filter
 * shown in a shared popup. onCreate reads the country, city and coordinates from the intent, then
 * initFilterInfo fetches the filter options. Its callback selects the first category and the first
 * order and calls getFilteredScene for page 1. Pulling up from the list end loads the next page, a
 * new popup choice reloads from page 1, and reLoadData retries whichever request is still needed.
 * The requests and the popup share mFilterResult, mCurrentPage, mZone, mCategory and mOrder.
 */
package com.selrora.tour.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.adapter.PopListAdapter;
import com.selrora.tour.adapter.PopListCategoryAdapter;
import com.selrora.tour.adapter.SceneListAda;
import com.selrora.tour.bean.POIResult;
import com.selrora.tour.bean.ScenicFilterResult;
import com.selrora.tour.bean.base.KeyValueBean;
import com.selrora.tour.bean.base.POI;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.UIUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 景点列表页
 */
public class SceneListActivity extends BaseAct implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = SceneListActivity.class.getSimpleName();
    //类型：表示当前是按照区域来筛选的
    public static final String TYPE_CATEGORY = "category";
    //类型：表示当前是按照排序来筛选的
    public static final String TYPE_ORDERS = "orders";
    private ImageView mBack;
    private ImageView mSearch;
    private ImageView mMap;
    private ImageView mIconCategory;
    private ImageView mIconOrder;
    private TextView mTitle;
    private TextView mTxtCategory;
    private TextView mTxtOrder;
    /**
     * One-based index of the page last requested. Pull-up increments it, and a failed later page
     * rolls it back.
     */
    private int mCurrentPage = 1;
    /**
     * Holds the value of the first category option and is sent as the "locale" parameter. Only
     * initFilterInfo derives it; getFilteredScene just stores back what it is passed.
     */
    private String mZone;
    /**
     * Starts empty, so the first request sends an empty category. Only a category popup choice
     * changes it.
     */
    private String mCategory = "";
    /**
     * Stays null until the filter options arrive with an orders list.
     */
    private String mOrder;
    /**
     * Sent as the "type" parameter of every list request and never changed.
     */
    private String mType = "scene";
    /**
     * Page size sent as "limit". It is not used to detect the last page; an empty list is.
     */
    private int mLimit = 10;
    /**
     * A single popup serves both filters, so isShowing alone decides whether a header click opens
     * it or refreshes it.
     */
    private PopupWindow mPopupWindow;
    private PullToRefreshListView mListView;
    private ListView mListViewFather;
    private ListView mListViewChild;
    /**
     * Stays null until the filter request succeeds. reLoadData uses that to choose between
     * retrying the options and retrying the list.
     */
    private ScenicFilterResult mFilterResult;
    private RelativeLayout mCategoryLayout;
    private RelativeLayout mOrderLayout;
    /**
     * Adapter of the popup opened most recently. Header clicks while the popup is visible reload
     * this instance.
     */
    private PopListAdapter popListAdapter;
    private int position;
    private SceneListAda mSceneListAda;
    /**
     * Both entries are the down arrow, so every reset turns both header icons back to down.
     */
    private int imgRes[]={R.drawable.arrow_down,R.drawable.arrow_down};
    private Context mContext;
    private String mCurrentCountryEn;
    private String mCurrentCityCh;
    private String mCurrentCityEn;
    private PopListCategoryAdapter popAdapter;
    private String mLat;
    private String mLng;
    /**
     * Total count from the last pager. It starts at 1, so an empty page that arrives before any
     * total is read shows the last-page toast. A total that fails to parse leaves the previous
     * value.
     */
    private int mPOICount = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_list);
        mContext = this;
        loadingView();
        mBack = (ImageView) findViewById(R.id.scene_list_back);
        mSearch = (ImageView) findViewById(R.id.scene_list_search_header);
        mMap = (ImageView) findViewById(R.id.scene_list_map_header);
        mIconCategory = (ImageView) findViewById(R.id.scene_list_img_category);
        mIconOrder = (ImageView) findViewById(R.id.scene_list_img_order);
        mCategoryLayout = (RelativeLayout)
                findViewById(R.id.scene_list_layout_category);
        mOrderLayout = (RelativeLayout)
                findViewById(R.id.scene_list_layout_order);
        mTitle = (TextView)
                findViewById(R.id.scene_list_title_city);
        mTxtCategory = (TextView)
                findViewById(R.id.scene_list_filter_category);
        mTxtOrder = (TextView)
                findViewById(R.id.scene_list_filter_order);
        //初始化width和height
        mPopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mListView = (PullToRefreshListView)
                findViewById(R.id.scene_list_refresh);
        // Only pull-from-end is enabled, so only onPullUpToRefresh fires and the pull-down handler
        // can stay empty.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request. For example, if page 2 fails, onError
                // in getFilteredScene puts mCurrentPage back to 1, so the next pull asks for page
                // 2 again.
                mCurrentPage += 1;
                getFilteredScene(mCurrentPage, mZone, mCategory, mOrder, mType);
            }
        });
        // Row taps are handled by onItemClick below.
        mListView.setOnItemClickListener(this);
        mSceneListAda = new SceneListAda(mContext);
        mListView.setAdapter(mSceneListAda);

        // startActivity adds only non-empty extras, so any missing value leaves its field null
        // here.
        Intent intent = getIntent();
        if (intent != null) {
            mCurrentCountryEn = intent.getStringExtra("SceneListActivity_country");
            mCurrentCityCh = intent.getStringExtra("SceneListActivity_city_ch");
            mCurrentCityEn = intent.getStringExtra("SceneListActivity_city_en");
            mLat = intent.getStringExtra("intent_key_scene_city_lat");
            mLng = intent.getStringExtra("intent_key_scene_city_lng");
            LogUtils.e(TAG, "intent mLat=" + mLat + " mLng=" + mLng);
        }
        // The string concatenation turns a null city name into the text "null" instead of passing
        // null to setText.
        mTitle.setText("" + mCurrentCityCh);
        /**
         * 请求底部筛选项数据
         */
        initFilterInfo();
        mBack.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mMap.setOnClickListener(this);
        mCategoryLayout.setOnClickListener(this);
        mOrderLayout.setOnClickListener(this);

    }

    /**
     * 请求底部筛选项数据
     */
    private void initFilterInfo() {
        // Country and city are added as headers to the map from App. Both requests read these
        // fields, so they must be set from the intent first.
        Map<String, String> heades = App.getApp().getHttpHeaders();
        heades.put("country", mCurrentCountryEn);
        heades.put("city", mCurrentCityEn);
        new OkHttpRequest.Builder()
                .url("https://rest.travel-app.example/v1.1/scenic/options")
                .headers(heades)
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
                        // mFilterResult stays null here, so reLoadData will retry this options
                        // request rather than the list.
                        onLoadFailture(mListView);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(TAG, "OkHttpRequest onResponse response:" + response);
                        // A null or empty body neither shows the failure view nor starts the list
                        // request.
                        if (response != null && response.length() > 0) {
                            mFilterResult = JsonUtils.fromJson(
                                    response, ScenicFilterResult.class);
                            if (mFilterResult != null && mFilterResult.response != null) {
                                if (mFilterResult.response.categorys != null) {
                                    // The first category and first order become the starting
                                    // selection. Their titles fill the two labels, and isSelected
                                    // marks them so the popup adapters show them as chosen.
                                    mTxtCategory.setText(
                                            "" + mFilterResult.response.categorys.get(0).title
                                    );
                                    mFilterResult.response.categorys.get(0).isSelected = true;
                                }
                                if (mFilterResult.response.orders != null) {
                                    mTxtOrder.setText(
                                            "" + mFilterResult.response.orders.get(0).title
                                    );
                                    mFilterResult.response.orders.get(0).isSelected = true;
                                }
                                if (mFilterResult.response.categorys != null) {
                                    // The first category value becomes mZone and goes out as
                                    // "locale". The category popup writes mCategory instead.
                                    mZone = mFilterResult.response.categorys.get(0).value;
                                }
                                if (mFilterResult.response.orders != null) {
                                    mOrder = mFilterResult.response.orders.get(0).value;
                                }

                                /**
                                 * 请求景点列表接口
                                 */
                                getFilteredScene(1,
                                        mZone, mCategory, mOrder, mType);
                            }
                        }
                    }
                });

    }

    /**
     * 获取景点列表
     *
     * @param page
     * @param zone
     * @param category
     * @param order
     */
    private void getFilteredScene(final int page,
                                  String zone, String category, String order, String type) {
        // Storing page, zone and order first lets reLoadData repeat exactly this request.
        // mCategory is not assigned here, so callers set it before calling.
        mCurrentPage = page;
        this.mZone = zone;
        this.mOrder = order;
        // Headers carry the country and city, and the query carries the filters. For example, page
        // 3 sends page "3" and limit "10".
        Map<String, String> t_headers = App.getApp().getHttpHeaders();
        t_headers.put("country", mCurrentCountryEn);
        t_headers.put("city", mCurrentCityEn);
        Map<String, String> params = new HashMap<>();
        params.put("locale", zone);
        params.put("order", order);
        params.put("category", category);
        params.put("type", type);
        params.put("page", "" + page);
        params.put("limit", "" + mLimit);
        new OkHttpRequest.Builder()
                .url("https://rest.travel-app.example/v1.1/poi/search")
                .params(params)
                .headers(t_headers)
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
                        // Stops the pull-up footer on every failure, whether or not a pull started
                        // this request.
                        mListView.onRefreshComplete();
                        // A failed first page shows the failure view for reLoadData. A failed
                        // later page only undoes the increment made in onPullUpToRefresh.
                        if (mCurrentPage == 1) {
                            onLoadFailture(mListView);
                        } else {
                            mCurrentPage--;
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(TAG, "OkHttpRequest onResponse response:" + response);
                        if (response != null && response.length() > 0) {
                            POIResult res = JsonUtils.fromJson(response, POIResult.class);
                            // Any non-empty body clears the loading or failure view before parsing
                            // is checked. The failure view returns below if the parsed result is
                            // unusable.
                            onLoadSuccess(mListView);
                            if (res != null) {
                                LogUtils.e(TAG, "POIResult=" + (res.response != null ? res.response.list : null));
                                if (res.response != null) {
                                    if (res.response.pager != null) {
                                        // The pager total feeds mPOICount. Only its value being
                                        // above zero matters, when an empty list has to be
                                        // explained.
                                        String pageTotalStr = res.response.pager.total;
                                        try {
                                            mPOICount = Integer.parseInt(pageTotalStr);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (res.response.list != null) {
                                        if (res.response.list.size() > 0) {
                                            mCurrentPage = page;
                                            // Page 1 replaces the adapter contents and later pages
                                            // append. Only the append path ends a pull, because
                                            // page 1 comes from filters or retries rather than a
                                            // pull.
                                            if (page == 1) {
                                                mSceneListAda.initData(res.response.list);
                                            } else {
                                                mSceneListAda.appendData(res.response.list);
                                                mListView.onRefreshComplete();
                                            }
                                        } else {
                                            // An empty list ends the pull. With a positive total
                                            // it shows the "already the last page" toast, and with
                                            // a total of 0 the "city content under construction"
                                            // toast. mCurrentPage keeps the empty page's number,
                                            // so the next pull asks for the page after it.
                                            mListView.onRefreshComplete();
                                            if (mPOICount > 0) {
                                                com.selrora.tour.util.T.showShort(mContext, "已经是最后一页了");
                                            } else {
                                                com.selrora.tour.util.T.showShort(mContext, "城市内容建设中");
                                            }
                                        }
                                    } else {
                                        mListView.onRefreshComplete();
                                    }
                                } else {
                                    // A body without a response object, or one that did not parse,
                                    // is treated like a network failure.
                                    mListView.onRefreshComplete();
                                    onLoadFailture(mListView);
                                }
                            } else {
                                mListView.onRefreshComplete();
                                onLoadFailture(mListView);
                            }
                        } else {
                            mListView.onRefreshComplete();
                            onLoadFailture(mListView);
                        }
                    }
                });
    }


    @Override
    public void reLoadData() {
        reLoadingView();
        if (mFilterResult == null) {
            initFilterInfo();
            return;
        }
        getFilteredScene(mCurrentPage,
                mZone, mCategory, mOrder, mType
        );
    }

    private void initPop(ScenicFilterResult result, final String type) {
        // Without loaded options no popup is shown. Both arrows reset, undoing the up arrow that
        // onClick has just set.
        if (result == null || result.response == null) {
            mIconCategory.setImageResource(imgRes[0]);
            mIconOrder.setImageResource(imgRes[1]);
            return;
        }
        // The content view and adapter are rebuilt on each opening. The isSelected flags live in
        // the KeyValueBean lists of mFilterResult, so the chosen row persists between openings.
        View view = LayoutInflater.from(mContext).inflate(R.layout.city_scenic_pop, null);
        // Focusable with a background and outside-touchable lets a tap outside the popup or the
        // back key dismiss it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setContentView(view);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.AnimationPopup);
        mPopupWindow.setOutsideTouchable(true);
        final ListView listView = (ListView) view.findViewById(R.id.city_scenic_pop_list);

        //外围点击，关闭popupWindow
        View rooView = view.findViewById(R.id.pop_root);
        // A tap on the root area of the popup layout dismisses it.
        rooView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });

        //popwindow的列表
        if (TYPE_ORDERS.equals(type)) {
            popListAdapter = new PopListAdapter(mContext, result.response.orders, type);
        }
        if (TYPE_CATEGORY.equals(type)) {
            popListAdapter = new PopListAdapter(mContext, result.response.categorys, type);
        }
        listView.setAdapter(popListAdapter);

        //popwindow的列表点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                //选择当前的item
                if (type.equals(TYPE_CATEGORY)) {
                    // Picking the row that is already selected does nothing. Otherwise the list is
                    // cleared, the popup closes, the selection flags move to the new bean, the
                    // label updates, and page 1 is requested with the new category.
                    if (popListAdapter.getSelectedPosition() != i) {
                        mSceneListAda.clear();
                        mSceneListAda.notifyDataSetChanged();
                        mPopupWindow.dismiss();
                        // initStatus runs before the new bean is flagged, so exactly one row ends
                        // up marked selected.
                        KeyValueBean bean = (KeyValueBean) popListAdapter.getItem(i);
                        popListAdapter.initStatus();
                        bean.isSelected = true;
                        mTxtCategory.setText("" + bean.title);
                        mCategory = bean.value;
                        //列表页从第一页开始
                        getFilteredScene(1,
                                mZone, mCategory, mOrder, mType
                        );
                    }
                } else if (TYPE_ORDERS.equals(type)) {
                    // Same flow as the category branch, except that the choice replaces mOrder and
                    // the order label.
                    if (popListAdapter.getSelectedPosition() != i) {
                        mSceneListAda.clear();
                        mSceneListAda.notifyDataSetChanged();
                        mPopupWindow.dismiss();
                        KeyValueBean bean = (KeyValueBean) popListAdapter.getItem(i);
                        popListAdapter.initStatus();
                        bean.isSelected = true;
                        mTxtOrder.setText("" + bean.title);
                        mOrder = bean.value;
                        getFilteredScene(1,
                                mZone,
                                mCategory,
                                mOrder,
                                mType
                        );
                    }
                }
            }
        });

        //popwindow消失
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Any dismissal, by selection, outside tap or root tap, turns both arrows back down.
            @Override
            public void onDismiss() {
                mIconCategory.setImageResource(imgRes[0]);
                mIconOrder.setImageResource(imgRes[1]);
            }
        });
        // The popup is anchored to the window's decor view with bottom gravity and a vertical
        // offset derived from 280 through UIUtils.
        int ph = UIUtils.getDpToPx(mContext, 280);
        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, -ph);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.scene_list_back:
                    finish();
                    break;
                case R.id.scene_list_search_header:
                    SearchActivity.startActivity(this, mCurrentCountryEn, mCurrentCityCh, mCurrentCityEn, 12);
                    break;
                case R.id.scene_list_map_header:
                    LogUtils.e(TAG, "map click mLat=" + mLat + " mLng=" + mLng);
                    MapViewActivity2.startActivity(this, mCurrentCountryEn, mCurrentCityCh, mCurrentCityEn, mLat, mLng, 4);
                    break;
                case R.id.scene_list_layout_category:
                    // A closed popup flips this arrow up and builds the category popup. An open
                    // popup flips the arrow down and reloads the open adapter with the category
                    // list. mFilterResult is non-null here, because initPop only shows the popup
                    // when it is.
                    if (!mPopupWindow.isShowing()) {
                        mIconCategory.setImageResource(R.drawable.arrow_up);
                        initPop(mFilterResult, TYPE_CATEGORY);
                    } else {
                        mIconCategory.setImageResource(R.drawable.arrow_down);
                        popListAdapter.replace(mFilterResult.response.categorys);
                        popListAdapter.notifyDataSetChanged();
                    }
                    break;
                case R.id.scene_list_layout_order:
                    // Mirrors the category case for the sort-order list and its arrow.
                    if (!mPopupWindow.isShowing()) {
                        mIconOrder.setImageResource(R.drawable.arrow_up);
                        initPop(mFilterResult, TYPE_ORDERS);
                    } else {
                        mIconOrder.setImageResource(R.drawable.arrow_down);
                        popListAdapter.replace(mFilterResult.response.orders);
                        popListAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only non-empty arguments become extras, so SceneListActivity reads null for any omitted
     * value. The slide transition runs after the launch.
     */
    public static void startActivity(Activity c, String country,
                                     String cityCh, String cityEn, String latStr, String lngStr) {
        Intent intent = new Intent(c, SceneListActivity.class);
        if (!TextUtils.isEmpty(country))
            intent.putExtra("SceneListActivity_country", country);
        if (!TextUtils.isEmpty(cityCh))
            intent.putExtra("SceneListActivity_city_ch", cityCh);
        if (!TextUtils.isEmpty(cityEn))
            intent.putExtra("SceneListActivity_city_en", cityEn);
        if (!TextUtils.isEmpty(latStr))
            intent.putExtra("intent_key_scene_city_lat", latStr);
        if (!TextUtils.isEmpty(lngStr))
            intent.putExtra("intent_key_scene_city_lng", lngStr);
        c.startActivity(intent);
        c.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
    }

    /**
     * Passes null coordinates, so the map button later forwards null latitude and longitude.
     */
    public static void startActivity(Activity c, String country,
                                     String cityCh, String cityEn) {
        startActivity(c, country, cityCh, cityEn, null,null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getItemAtPosition(position);
        if (object instanceof POI) {
            POI poi = (POI) object;
            LogUtils.e(TAG, "onItemClick poi=" + poi.toString());
            if (poi != null) {
                String latStr = poi.lat;
                String lngStr = poi.lng;
                WebViewActivity2.startAct(this, mCurrentCountryEn, mCurrentCityCh, mCurrentCityEn, latStr, lngStr, 3, "scenic", poi.id);
            }
        }
    }
}
