/*
 * Shows a city's restaurant list with a strip of recommended topics above it, and lets the user
 * filter that list by area, category and sort order and load more pages. The options request in
 * initData (or reLoadData) must finish first: it fills mFilterResult, sets the default filters and
 * topic strip, and only then asks for page 1. After that, getFilterdRestaurant is the single path
 * for list data, and it stores the page and filter values that paging, the filter popups and
 * category events reuse. The popup built in initPop is shared by all three filters, and each
 * choice clears the list and reloads page 1.
 */
package com.selrora.tour.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.applidium.headerlistview.HeaderListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrora.tour.App;
import com.selrora.tour.FoodCategoryEvent;
import com.selrora.tour.R;
import com.selrora.tour.adapter.FoodListAda2;
import com.selrora.tour.adapter.PopListAdapter;
import com.selrora.tour.adapter.PopListCategoryAdapter;
import com.selrora.tour.bean.POIResult;
import com.selrora.tour.bean.RestaurantOption;
import com.selrora.tour.bean.RestaurantRes;
import com.selrora.tour.bean.Topic;
import com.selrora.tour.bean.base.KeyValueBean;
import com.selrora.tour.bean.base.POI;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.T;
import com.selrora.tour.util.UIUtils;
import com.selrora.tour.view.SelectableRoundedImageView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoodAct2 extends BaseAct
        implements View.OnClickListener  {
    /**
     * Also used in log tags.
     */
    private static final String TAG = FoodAct2.class.getSimpleName();
    /**
     * Wraps a pull-to-refresh ListView that this class reaches through getListView() and
     * getPullRefreshListView().
     */
    private HeaderListView mListView;
    private FoodListAda2 mFoodAda;
    private Context mContext;

    /**
     * The user's position from the launching Intent, only passed on to the map screen; it is null
     * when the caller gave an empty value.
     */
    private String mLat, mLng;
    /**
     * Filled from Intent extras in initData and sent as the country and city headers and params on
     * every request.
     */
    private String mCurrentCountryEn, mCurrentCityCh, mCurrentCityEn;

    /**
     * Parsed options response: the area, category and order lists behind the popups. It stays null
     * until options load, and initPop does nothing while it is null.
     */
    private RestaurantOption mFilterResult;
    /**
     * A single window is reused; initPop replaces its content view each time it opens.
     */
    private PopupWindow popupWindow;
    private ImageView mBackView;

    /**
     * Each type picks which option list initPop shows and which filter slot a choice updates.
     */
    public static final String TYPE_AREAS = "business";
    public static final String TYPE_CATEGORYS = "category";
    public static final String TYPE_ORDERS = "orders";
    PopListCategoryAdapter fatherListAdapter;
    PopListAdapter popListAdapter;
    private ListView fatherListview;
    private ListView childListview;
    private int mScreenWidth;
    private int mScreenHeight;
    private int mPOICount;
    private LinearLayout fatherLinear;
    /**
     * Index of the parent category last tapped in the popup, used to re-mark it as selected and to
     * refill the child list.
     */
    private int mPosition;
    private boolean mHasAddedBottomView;
    ObjectAnimator mBottomBarAnimAppear;
    ObjectAnimator mBottomBarAnimDis;
    private boolean mIsBottomBarVisible;
    private TextView mCityTitle;
    /**
     * Coordinates of the first area in the options response, passed to the map screen with mLat
     * and mLng.
     */
    private String mFilterLat;
    private String mFilterLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.food_act);
        mContext = this;
        initView();
        initData();
        // These run after initView, so layoutListHeaderView has already padded the strip with the
        // 5 px default; initListHeaderView reapplies padding with the 14 dp values once topics
        // arrive.
        HorizontalScrollViewPADDING = UIUtils.getDpToPx(baseContext, 14.0F);
        HorizontalScrollViewCHILDMARGIN = UIUtils.getDpToPx(baseContext, 14.0F);
    }

    /**
     * Wires the header buttons, the paging list and its item clicks. It must run before initData,
     * which needs mCityTitle and mListView.
     */
    private void initView() {
        //获取屏幕的尺寸
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        mScreenWidth = point.x;
        mScreenHeight = point.y;
        mCityTitle = (TextView) findViewById(R.id.food_act_title_city);
        mBackView = (ImageView) findViewById(R.id.food_act_back);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView imgSearch = (ImageView) findViewById(R.id.food_act_search_header);
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.startActivity(FoodAct2.this, mCurrentCountryEn, mCurrentCityCh, mCurrentCityEn, 12);
            }
        });
        ImageView imgMap = (ImageView) findViewById(R.id.food_act_map_header);
        imgMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e(TAG, "imgMap mlat=" + mLat + " mlng=" + mLng);
                MapViewActivity2.startActivity(FoodAct2.this, mCurrentCountryEn, mCurrentCityCh, mCurrentCityEn, mLat, mLng, mFilterLat, mFilterLng, 3);
            }
        });

        // One full-width window, filled with content and shown on demand in initPop.
        popupWindow = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        mListView = (HeaderListView) findViewById(R.id.food_act_listvew);
        mListView.getListView().setDivider(getResources().getDrawable(R.color.transparent));

        layoutListHeaderView();
        // Only pulling from the end triggers a refresh, so the empty pull-down callback is never
        // the loading path.
        mListView.getPullRefreshListView().setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.getPullRefreshListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //端云数据请求下一页
                if (mPage >= 1) {

                    // Asks for the page after the last one requested with the filters now in use;
                    // for example, mPage 2 requests page 3.
                    int t_page = mPage + 1;
                    getFilterdRestaurant(t_page, mZone, mCategory, mOrder, mType);

                } else {
                    // Without a valid page, the spinner is stopped here so it does not hang.
                    refreshView.onRefreshComplete();
                }

            }
        });
        mListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position counts rows ahead of the adapter's items, including the topic
                // strip, so it is shifted down by two before lookup; position 2 maps to item 0.
                POI poi = (POI) mFoodAda.getItem(position - 2);
                if (poi != null) {
                    String lat = poi.lat;
                    String lng = poi.lng;

                    WebViewActivity2.startAct(FoodAct2.this, mCurrentCountryEn, mCurrentCityCh, mCurrentCityEn, lat, lng, 2, "restaurant", poi.id);
                }
            }
        });


    }

    /**
     * Reads the city and location from the Intent, attaches the adapter and requests the filter
     * options. The list itself is fetched only from that response, so nothing loads if the options
     * call fails.
     */
    private void initData() {

        Intent intent = getIntent();

        // Any extra that startActivity skipped because it was empty reads back as null.
        if (intent != null) {
            mCurrentCountryEn = intent.getStringExtra("intent_key_FoodAct2_country");
            mCurrentCityCh = intent.getStringExtra("intent_key_FoodAct2_city_ch");
            mCurrentCityEn = intent.getStringExtra("intent_key_FoodAct2_city_en");
            mLat = intent.getStringExtra("intent_key_foodact_lat");
            mLng = intent.getStringExtra("intent_key_foodact_lng");
        }
        LogUtils.e(TAG + " initData", "mLat=" + mLat + " mLng=" + mLng);
        mCityTitle.setText(mCurrentCityCh);
        mFoodAda = new FoodListAda2(mContext);
        // Taps on the adapter's filter headers come back to this class's onClick.
        mFoodAda.addFilterClickListener(this);
        mListView.setAdapter(mFoodAda);
        // The app's base headers get city and country added; the same pair also goes in the query
        // params.
        Map<String, String> t_headers = App.getApp().getHttpHeaders();
        t_headers.put("city", mCurrentCityEn);
        t_headers.put("country", mCurrentCountryEn);
        Map<String, String> t_params = new HashMap<>();
        t_params.put("city", mCurrentCityEn);
        t_params.put("country", mCurrentCountryEn);
        new OkHttpRequest.Builder().url("https://rest.cityguide.example/v1.1/restaurant/options")
                .params(t_params)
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


                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(TAG, "OkHttpRequest onResponse response:" + response);
                        // An empty or null body, or JSON that fails to parse, leaves mFilterResult
                        // unset, so the popups stay disabled.
                        if (response != null && response.length() > 0) {
                            mFilterResult = JsonUtils.fromJson(response, RestaurantOption.class);
                            if (mFilterResult != null) {


                                RestaurantRes t_restaurantRes = mFilterResult.response;
                                LogUtils.e(TAG, "restaurantRes = " + t_restaurantRes);
                                LogUtils.e(TAG, "topics = " + (t_restaurantRes != null ? t_restaurantRes.topics : null));

                                if (t_restaurantRes != null) {


                                    // Filter slots are fixed: 0 is area, 1 is category, 2 is
                                    // order, matching the updateFilter calls in initPop and
                                    // onClick.
                                    mFoodAda.updateFilter(0, mFilterResult.response.getFirstDefaultZoneTitle());
                                    mFoodAda.updateFilter(1, mFilterResult.response.getFirstDefaultCategoryTitle());
                                    mFoodAda.updateFilter(2, mFilterResult.response.getFirstDefaultOrderTitle());

                                    // Takes the first area's coordinates, so the areas list is
                                    // expected to hold at least one entry here.
                                    mFilterLat = mFilterResult.response.areas.get(0).lat;
                                    mFilterLng = mFilterResult.response.areas.get(0).lng;
                                    // The defaults become the starting filter values that later
                                    // paging and popup choices build on.
                                    mZone = mFilterResult.response.getFirstDefaultZoneValue();
                                    mCategory = mFilterResult.response.getFirstDefaultCategoryValue();
                                    mOrder = String.valueOf(mFilterResult.response.getFirstDefaultOrderValue());

                                    LogUtils.e(TAG, "Topics=" + t_restaurantRes.topics);
                                    // Fills the topic strip built in layoutListHeaderView with
                                    // this response's topics.
                                    initListHeaderView(mListViewHorizontalContainer, t_restaurantRes.topics);

                                    // The first page of results is requested only once the default
                                    // filters exist.
                                    getFilterdRestaurant(1, mZone, mCategory, mOrder, mType);
                                }
                            }

                        }
                    }
                });
    }



    /**
     * Repeats the options request and the page-1 load from initData with the same city and
     * country. Unlike initData, it leaves mFilterLat and mFilterLng as they were.
     */
    @Override
    public void reLoadData() {

        Map<String, String> t_headers = App.getApp().getHttpHeaders();
        t_headers.put("city", mCurrentCityEn);
        t_headers.put("country", mCurrentCountryEn);
        Map<String, String> t_params = new HashMap<>();
        t_params.put("city", mCurrentCityEn);
        t_params.put("country", mCurrentCountryEn);
        new OkHttpRequest.Builder().url("https://rest.cityguide.example/v1.1/restaurant/options")
                .params(t_params)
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


                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(TAG, "OkHttpRequest onResponse response:" + response);
                        if (response != null && response.length() > 0) {
                            mFilterResult = JsonUtils.fromJson(response, RestaurantOption.class);
                            if (mFilterResult != null) {

                                RestaurantRes t_restaurantRes = mFilterResult.response;

                                if (t_restaurantRes != null) {


                                    mFoodAda.updateFilter(0, mFilterResult.response.getFirstDefaultZoneTitle());
                                    mFoodAda.updateFilter(1, mFilterResult.response.getFirstDefaultCategoryTitle());
                                    mFoodAda.updateFilter(2, mFilterResult.response.getFirstDefaultOrderTitle());

                                    // These reset the filters to the server defaults, dropping any
                                    // choice the user had made.
                                    mZone = mFilterResult.response.getFirstDefaultZoneValue();
                                    mCategory = mFilterResult.response.getFirstDefaultCategoryValue();
                                    mOrder = String.valueOf(mFilterResult.response.getFirstDefaultOrderValue());

                                    LogUtils.e(TAG, "Topics=" + t_restaurantRes.topics);
                                    initListHeaderView(mListViewHorizontalContainer, t_restaurantRes.topics);

                                    getFilterdRestaurant(1, mZone, mCategory, mOrder, mType);
                                }
                            }

                        }
                    }
                });
    }

    /**
     * Builds and shows the filter popup for one type. A category popup has a parent list and a
     * child list; area and order popups show only the child list. A choice that differs from the
     * current selection clears the list, updates that filter's label and value, and reloads page
     * 1.
     */
    private void initPop(final String type) {
        // Does nothing until the options response has been parsed.
        if (mFilterResult == null) {
            return;
        }
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.main_address_pop, null);
        // Focusable with a background drawable, so taps outside the window and the back key can
        // dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.AnimationPopup);
        //设置弹出窗体可点击
        popupWindow.setOutsideTouchable(true);


        fatherListview = (ListView) view.findViewById(R.id.main_address_pop_list1);
        childListview = (ListView) view.findViewById(R.id.main_address_pop_list2);
        fatherLinear = (LinearLayout) view.findViewById(R.id.main_address_father_linear);
        View popRoot = view.findViewById(R.id.pop_root);
        popRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Built for every type, because the onClick refresh branches call notifyDataSetChanged on
        // it whatever popup is showing.
        fatherListAdapter = new PopListCategoryAdapter(mContext, mFilterResult.getResponse().categorys, type);
        // Sets row backgrounds from the remembered selection: white for the chosen category, gray
        // for the rest.
        int size = fatherListview.getChildCount();
        for (int j = 0; j < size; j++) {
            if (fatherListAdapter.getSelectCategory() == j)// 别忘了这里，点击过后要设置那个点击位置
                fatherListview.getChildAt(j).setBackgroundResource(R.color.white);
            else
                fatherListview.getChildAt(j).setBackgroundResource(R.color.gray);
        }

        // Fills the child list from the children of the category the parent adapter holds as
        // selected.
        if (TYPE_CATEGORYS.equals(type)) {
            popListAdapter = new PopListAdapter(mContext, mFilterResult.response.categorys.get(fatherListAdapter.getSelectCategory()).children, type);
            fatherLinear.setVisibility(View.VISIBLE);
            fatherListview.setAdapter(fatherListAdapter);
            fatherListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Repaints only the visible rows; the tapped one turns white.
                    int size = parent.getChildCount();
                    for (int j = 0; j < size; j++) {
                        if (position == j)// 别忘了这里，点击过后要设置那个点击位置
                            parent.getChildAt(j).setBackgroundResource(R.color.white);
                        else
                            parent.getChildAt(j).setBackgroundResource(R.color.gray);
                    }

                    // Swaps in the tapped category's children and remembers its index in mPosition
                    // for later selection and reopening.
                    List<KeyValueBean> list = mFilterResult.response.categorys.get(position).children;
                    popListAdapter.replace(list);
                    mPosition = position;
                    popListAdapter.notifyDataSetChanged();
                }
            });

        } else if (TYPE_ORDERS.equals(type)) {
            // Area and order popups hide the parent column, so their lists show at full width.
            fatherLinear.setVisibility(View.GONE);
            popListAdapter = new PopListAdapter(mContext, mFilterResult.response.orders, type);
        } else if (TYPE_AREAS.equals(type)) {
            fatherLinear.setVisibility(View.GONE);
            popListAdapter = new PopListAdapter(mContext, mFilterResult.response.areas, type);
        }

        // Gets an adapter only when type is one of the three constants.
        childListview.setAdapter(popListAdapter);

        childListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (type.equals(TYPE_CATEGORYS)) {
                    // Tapping the entry that is already selected changes nothing, and the popup is
                    // simply dismissed below.
                    if (popListAdapter.getSelectedPosition() != i) {

                        // Results are cleared before the new request so rows from the old filter
                        // do not stay on screen.
                        mFoodAda.clear();
                        mFoodAda.notifyDataSetChanged();

                        popupWindow.dismiss();
                        // Clears all selection flags, then marks the parent at mPosition and the
                        // tapped child, so one pair stays selected.
                        fatherListAdapter.initChildCategorySelectedStatus();
                        fatherListAdapter.initCategorySelectedStatus();
                        fatherListAdapter.setSelected(mPosition);
                        // The tapped entry's title labels filter slot 1 and its value becomes the
                        // category request parameter.
                        KeyValueBean b = (KeyValueBean) popListAdapter.getItem(i);
                        b.isSelected = true;
                        mFoodAda.updateFilter(1, b.title);
                        mCategory = b.value;
                        //发送请求刷新数据
                        getFilterdRestaurant(1, mZone, mCategory, mOrder, mType);
                    }
                } else if (type.equals(TYPE_ORDERS)) {
                    if (popListAdapter.getSelectedPosition() != i) {

                        mFoodAda.clear();
                        mFoodAda.notifyDataSetChanged();
                        popupWindow.dismiss();
                        // Clears earlier flags before marking the tapped entry, so one order stays
                        // selected.
                        popListAdapter.initStatus();
                        KeyValueBean b = (KeyValueBean) popListAdapter.getItem(i);
                        mFoodAda.updateFilter(2, b.title);
                        b.isSelected = true;
                        mOrder = b.value;
                        //发送请求刷新数据
                        getFilterdRestaurant(1, mZone, mCategory, mOrder, mType);

                    }
                } else if (type.equals(TYPE_AREAS)) {
                    if (popListAdapter.getSelectedPosition() != i) {

                        mFoodAda.clear();
                        mFoodAda.notifyDataSetChanged();
                        popupWindow.dismiss();
                        popListAdapter.initStatus();
                        KeyValueBean b = (KeyValueBean) popListAdapter.getItem(i);
                        mFoodAda.updateFilter(0, b.title);
                        b.isSelected = true;
                        mZone = b.value;
                        //发送请求刷新数据
                        getFilterdRestaurant(1, mZone, mCategory, mOrder, mType);

                    }
                }
                // Runs for every tap, including one on the entry already selected.
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });
        // Fires on every dismissal, whether by a choice, the backdrop or an outside touch, and
        // resets the adapter's filter arrow images.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mFoodAda.updateFilter("initFilterImgStatus");
            }
        });
        // The window is anchored to the bottom of the decor view and shifted by 280 dp converted
        // to pixels.
        int dp = UIUtils.getDpToPx(mContext, 280.0F);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, -dp);
        // Scrolls the child list to the current selection so it is in view when the popup opens.
        childListview.setSelection(popListAdapter.getSelectedPosition());
    }

    /**
     * Handles taps on the three filter headers. A closed popup is built for that type and its slot
     * keeps its current title; an open one just has its adapters refreshed with the matching
     * option list.
     */
    @Override
    public void onClick(View v) {
        int viewid = v.getId();
        String str = null;
        switch (viewid) {
            case R.id.food_layout_2nd:
                if (!popupWindow.isShowing()) {
                    String name = TYPE_CATEGORYS;
                    initPop(name);

                    str = mFoodAda.getmTitle(1);

                    mFoodAda.updateFilter(1, str);

                } else {
                    // This branch assumes initPop has already created both adapters.
                    fatherListAdapter.notifyDataSetChanged();
                    popListAdapter.replace(mFilterResult.response.categorys.get(mPosition).children);
                    popListAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.business_layout_2nd:
                if (!popupWindow.isShowing()) {
                    String name = TYPE_AREAS;
                    initPop(name);
                    str = mFoodAda.getmTitle(0);
                    mFoodAda.updateFilter(0, str);
                } else {
                    fatherListAdapter.notifyDataSetChanged();
                    popListAdapter.replace(mFilterResult.response.areas);
                    popListAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.order_layout_2nd:

                if (!popupWindow.isShowing()) {
                    String name = TYPE_ORDERS;
                    initPop(name);
                    str = mFoodAda.getmTitle(2);
                    mFoodAda.updateFilter(2, str);
                } else {
                    fatherListAdapter.notifyDataSetChanged();
                    popListAdapter.replace(mFilterResult.response.orders);
                    popListAdapter.notifyDataSetChanged();
                }
                break;
            default:

                break;
        }
    }

    /**
     * Current query state that paging and popups reuse; the defaults hold until the options
     * response replaces them.
     */
    private String mType = "restaurant";
    private String mZone = "";
    private String mOrder = "0";
    private String mCategory = "";
    private int mPage = 1;

    /**
     * 根据categary获取Restaurant食物列表
     */
    public void getFilterdRestaurant(final int page, final String locale, final String category, final String order, final String type) {

        // Stores the arguments first, so a later pull-up asks for the next page with the same
        // filters.
        mType = type;
        mZone = locale;
        mOrder = order;
        mCategory = category;


        // Set before the request; onError steps it back, so a failed page 3 restores mPage to 2
        // and the next pull asks for page 3 again.
        mPage = page;

        Map<String, String> t_headers = App.getApp().getHttpHeaders();
        t_headers.put("country", mCurrentCountryEn);
        t_headers.put("city", mCurrentCityEn);

        Map<String, String> t_params = new HashMap<>();
        t_params.put("locale", locale);
        t_params.put("category", category);
        t_params.put("order", order);
        // Page and page size travel as strings with the filter values.
        t_params.put("page", "" + page);
        t_params.put("type", type);
        t_params.put("limit", Constants.PAGESIZE);

        LogUtils.e(TAG+"getFilterdRestaurant", "country="+mCurrentCountryEn+" city="+mCurrentCityCh+"params="+t_params);

        new OkHttpRequest.Builder().url("https://rest.cityguide.example/v1.1/poi/search")
                .params(t_params)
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
                        // Ends the loading dialog that a category event shows.
                        dissProgressDialog();
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e(TAG, "OkHttpRequest onError" + request.urlString());
                        // Stops the spinner and shows a toast about the failed network connection.
                        mPage--;
                        mListView.getPullRefreshListView().onRefreshComplete();
                        Toast.makeText(mContext, "网络链接失败", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(TAG, "OkHttpRequest onResponse response:" + response);
                        if (response != null && response.length() > 0) {
                            POIResult res = JsonUtils.fromJson(response, POIResult.class);
                            if (res != null) {
                                LogUtils.e(TAG + "  getFilterdRestaurant page=" + page);
                                if (res.response != null) {

                                    // A total that fails to parse keeps the previous count.
                                    if (res.response.pager != null) {
                                        String totalCount = res.response.pager.total;
                                        try {
                                            mPOICount = Integer.parseInt(totalCount);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }


                                    // Each branch that ends without new rows still completes the
                                    // refresh, so the pull spinner never stays open.
                                    if (res.response.list != null) {
                                        if (res.response.list.size() > 0) {
                                            mPage = page;
                                            // Page 1 replaces the adapter's rows, as after a new
                                            // filter; later pages append to them.
                                            if (page == 1) {
                                                mFoodAda.initData(res.response.list);
                                            } else {
                                                mFoodAda.appendData(res.response.list);
                                                mListView.getPullRefreshListView().onRefreshComplete();
                                            }
                                        } else {
                                            mListView.getPullRefreshListView().onRefreshComplete();
                                            // An empty page with a known total means the list has
                                            // run out; with a total of zero the toast says the
                                            // city has no content yet.
                                            if (mPOICount > 0) {
                                                T.showShort(mContext, "已经是最后一页了");
                                            }else{
                                                T.showShort(mContext, "城市内容建设中");
                                            }
                                        }
                                    } else {
                                        mListView.getPullRefreshListView().onRefreshComplete();
                                    }

                                } else {
                                    mListView.getPullRefreshListView().onRefreshComplete();
                                }

                            } else {
                                mListView.getPullRefreshListView().onRefreshComplete();
                            }
                        } else {
                            mListView.getPullRefreshListView().onRefreshComplete();
                        }
                    }
                });

    }

    /**
     * Removes the topic cards, whose click listeners refer back to this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        mListViewHorizontalContainer.removeAllViews();
    }

    /**
     * Horizontal row of topic cards, shown as a header row inside the list.
     */
    private LinearLayout mListViewHorizontalContainer;
    private HorizontalScrollView mListViewHorizontalView;
    /**
     * Pixel values: 5 until onCreate sets both to 14 dp.
     */
    public int HorizontalScrollViewPADDING = 5;
    public int HorizontalScrollViewCHILDMARGIN = 5;

    /**
     * listview 头部显示的推荐文章
     */
    public void layoutListHeaderView() {


        // Builds the empty scrolling strip and adds it as a list header. Cards are added later,
        // once topics arrive.
        mListViewHorizontalView = new HorizontalScrollView(mContext);
        mListViewHorizontalContainer = new LinearLayout(mContext);
        LinearLayout.LayoutParams t_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mListViewHorizontalView.addView(mListViewHorizontalContainer, t_params);
        mListViewHorizontalContainer.setOrientation(LinearLayout.HORIZONTAL);
        mListViewHorizontalContainer.setPadding(HorizontalScrollViewPADDING,
                HorizontalScrollViewPADDING, HorizontalScrollViewPADDING,
                HorizontalScrollViewPADDING);

        mListView.addHeaderView(mListViewHorizontalView);


    }

    /**
     * 初始化Gallery类
     */
    public void initListHeaderView(LinearLayout gallery10, List<Topic> topics) {

        // Adds one card per topic to the given container; a null list adds nothing. Cards are
        // added to any already there.
        gallery10.setPadding(HorizontalScrollViewPADDING,
                HorizontalScrollViewPADDING, HorizontalScrollViewPADDING,
                HorizontalScrollViewPADDING);

        if (topics != null) {


            LayoutInflater t_inflater = LayoutInflater.from(mContext);

            int size = topics.size();
            for (int i = 0; i < size; i++) {

                Topic tt = topics.get(i);
                RelativeLayout view = (RelativeLayout) t_inflater.inflate(
                        R.layout.gallery_child_layout, null);


                // The Topic is stored as the view's tag so the click handler can open that topic's
                // recommendation screen.
                view.setTag(tt);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object obj = v.getTag();
                        if (obj instanceof Topic) {

                            Topic tt = (Topic) obj;
                            if (null != tt) {
                                FoodRecommendActivity.startActivity(FoodAct2.this, mCurrentCountryEn, mCurrentCityEn, mCurrentCityCh, tt.getId());


                            }
                        }
                    }
                });

                SelectableRoundedImageView ima = (SelectableRoundedImageView) view
                        .findViewById(R.id.recommend_pic);
                TextView name = (TextView) view
                        .findViewById(R.id.gallery_child_title);


                if (!TextUtils.isEmpty(tt.getTitle())) {
                    name.setText(tt.getTitle());
                } else {
                    name.setText("");
                }
                ImageLoader
                        .getInstance()
                        .displayImage(tt.getPhoto(), ima,
                                Constants.image_display_scroll_recommend,
                                new Constants.AnimateFirstDisplayListener());

                // Each card is a fixed 133 x 127 dp box.
                int child_width = UIUtils.getDpToPx(baseContext, 133.0F);
                int child_height = UIUtils.getDpToPx(baseContext, 127.0F);
                LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(child_width, child_height);
                // Only the gap between cards gets a margin, so the last card has none; with 3
                // topics, cards 1 and 2 have a right margin.
                if (i == size - 1) {
                    view_params.setMargins(0, 0, 0, 0);
                } else {
                    view_params.setMargins(0, 0, HorizontalScrollViewCHILDMARGIN, 0);
                }
                gallery10.addView(view, view_params);

            }
        }
    }

    /**
     * EventBus delivery method, called only while registered between onStart and onStop. It shows
     * a loading dialog, switches to the event's category and reloads page 1; onAfter in
     * getFilterdRestaurant closes the dialog.
     */
    public void onEvent(FoodCategoryEvent event) {
        showProgressDialog(getString(R.string.loading));
        mCategory = event.mFoodCategory;
        getFilterdRestaurant(1, mZone, mCategory, mOrder, mType);
    }

    /**
     * Opens this screen with a slide transition. Each argument is put as an extra only when it is
     * non-empty.
     */
    public static void startActivity(Activity c, String country, String city_ch, String city_en, String lat, String lng) {
        Intent intent = new Intent(c, FoodAct2.class);
        if (!TextUtils.isEmpty(country)) {
            intent.putExtra("intent_key_FoodAct2_country", country);
        }
        if (!TextUtils.isEmpty(city_ch)) {
            intent.putExtra("intent_key_FoodAct2_city_ch", city_ch);
        }
        if (!TextUtils.isEmpty(city_en)) {
            intent.putExtra("intent_key_FoodAct2_city_en", city_en);
        }
        if (!TextUtils.isEmpty(lat)) {
            intent.putExtra("intent_key_foodact_lat", lat);
        }
        if (!TextUtils.isEmpty(lng)) {
            intent.putExtra("intent_key_foodact_lng", lng);
        }

        c.startActivity(intent);
        // Must follow startActivity to apply to this transition.
        c.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so category events arrive only while the screen is
        // visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Drops images held in memory each time the screen returns; cards reload them from the
        // image loader's other caches or the network.
        ImageLoader.getInstance().clearMemoryCache();
    }
}
