/*
 * Shows a paged list of shop points of interest for one city, fetched from the POI search endpoint
 * ten at a time. onCreate reads the city and coordinate extras that startActivity puts on the
 * intent, then requests page 1. Each pull-up from the end requests the next page: the adapter's
 * rows are replaced for page 1 and extended for later pages. mCurrentPage is the shared page
 * cursor: getFilteredShop sets it when a request goes out, onError steps it back, and reLoadData
 * requests it again. The header buttons open search and map screens for the same city, and tapping
 * a row opens that shop's detail page.
 */
package com.selrora.tour.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.adapter.SceneListAda;
import com.selrora.tour.bean.POIResult;
import com.selrora.tour.bean.base.POI;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.NetUtils;
import com.selrora.tour.util.T;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 商店列表
 */
public class ShopListActivity extends BaseAct implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = ShopListActivity.class.getSimpleName();
    private ImageView mBack;
    private ImageView mSearch;
    private ImageView mMap;
    private PullToRefreshListView mListView;
    private Context mContext;
    private SceneListAda mSceneListAda;
    private TextView mTitle;
    /**
     * 1-based page number of the last page that was requested. It is advanced when a pull-up
     * fetch is sent and decremented again if that request fails.
     */
    private int mCurrentPage = 1;
    /**
     * Page size, sent with every request as the limit parameter.
     */
    private static final int mLimit = 10;
    private String mCurrentCityCh;
    private String mCurrentCountryEn;
    private String mCurrentCityEn;
    private String mLat;
    private String mLng;
    /**
     * The zone, category, order and type filters keep these starting values; no code here
     * reassigns them, so every fetch sends the same filters.
     */
    private String mZone = "";
    private String mCategory = "";
    private String mOrder = "0";
    private String mType = "shop";
    /**
     * Total match count from the last pager in a response. It stays 0 until a parsable total
     * arrives and only decides which toast an empty page shows.
     */
    private int mPOICount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_list);

        mContext = this;

        mBack = (ImageView) findViewById(R.id.shop_list_back);
        mSearch = (ImageView) findViewById(R.id.shop_list_search_header);
        mMap = (ImageView) findViewById(R.id.shop_list_map_header);

        mTitle = (TextView) findViewById(R.id.shop_list_title_city);
        mListView = (PullToRefreshListView) findViewById(R.id.shop_list_refresh);
        mSceneListAda = new SceneListAda(mContext);
        mListView.setAdapter(mSceneListAda);
        mListView.setOnItemClickListener(this);
        // Only pulling from the bottom is enabled, so pull-up is the one refresh gesture and the
        // pull-down callback stays empty.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for the page after the last requested one; for example, once page 2 has
                // been sent, this fetches page 3.
                getFilteredShop(mCurrentPage + 1, mZone, mCategory, mOrder, mType);
            }
        });

        Intent intent = getIntent();
        // Extras are present only when startActivity got non-empty values, so any of these fields
        // can stay null.
        if (intent != null) {
            mCurrentCountryEn = intent.getStringExtra("ShopListActivity_country");
            mCurrentCityCh = intent.getStringExtra("ShopListActivity_city_ch");
            mCurrentCityEn = intent.getStringExtra("ShopListActivity_city_en");
            mLat = intent.getStringExtra("intent_key_shop_city_lat");
            mLng = intent.getStringExtra("intent_key_shop_city_lng");
            LogUtils.e(TAG, "intent mLat=" + mLat + " mLng=" + mLng);

        }

        // Concatenating with an empty string turns a missing city name into the text "null"
        // instead of throwing.
        mTitle.setText("" + mCurrentCityCh);
        // The first load starts at page 1, so the adapter is initialised rather than appended to.
        getFilteredShop(1, mZone, mCategory, mOrder, mType);

        mBack.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mMap.setOnClickListener(this);
    }

    @Override
    public void reLoadData() {
        reLoadingView();
        // Requests the recorded page again: if it is 1 the list is rebuilt, otherwise that page's
        // rows are appended.
        getFilteredShop(mCurrentPage, mZone, mCategory, mOrder, mType);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.shop_list_back:
                    finish();
                    break;
                case R.id.shop_list_search_header:
                    SearchActivity.startActivity(this, mCurrentCountryEn, mCurrentCityCh, mCurrentCityEn, 12);
                    break;
                case R.id.shop_list_map_header:
                    LogUtils.e(TAG, "map click mLat=" + mLat + " mLng=" + mLng);
                    MapViewActivity2.startActivity(this, mCurrentCountryEn, mCurrentCityCh, mCurrentCityEn, mLat, mLng, 5);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 按区域、类别、排序和类型分页获取商店列表
     *
     * @param page:     页码
     * @param locale:   区域
     * @param category: 类别
     * @param order:    排序方式
     */
    private void getFilteredShop(final int page, final String locale, final String category, final String order, String
            type) {
        // When offline, nothing is sent and mCurrentPage is left unchanged. Only the refresh
        // indicator is reset and a network-error toast is shown.
        if (NetUtils.isOnline(mContext)) {
            // The cursor moves before the response arrives, so onError has to undo it: requesting
            // page 3 sets it to 3, and a failure drops it back to 2.
            mCurrentPage = page;
            // Country and city travel as headers on the map returned by the app, while the filters
            // and paging travel as query parameters.
            Map<String, String> headers = App.getApp().getHttpHeaders();
            headers.put("country", mCurrentCountryEn);
            headers.put("city", mCurrentCityEn);
            Map<String, String> params = new HashMap<>();
            params.put("locale", locale);
            params.put("order", order);
            params.put("category", category);
            params.put("type", type);
            params.put("page", "" + page);
            params.put("limit", "" + mLimit);
            LogUtils.e(TAG + "getFilteredShop", "country=" + mCurrentCountryEn + " city=" + mCurrentCityEn);
            new OkHttpRequest.Builder().url("https://rest.travelguide.example/v1.1/poi/search")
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
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            LogUtils.e(TAG, "OkHttpRequest onError" + request.urlString());
                            mCurrentPage--;
                            // The pull-up indicator has to be released on every outcome, or the
                            // list stays in its refreshing state.
                            mListView.onRefreshComplete();
                            LogUtils.e(TAG + "getFilteredScene", "onFailure");

                        }

                        @Override
                        public void onResponse(String response) {
                            LogUtils.e(TAG, "OkHttpRequest onResponse response:" + response);

                            mListView.setVisibility(View.VISIBLE);
                            // 解析数据
                            if (response != null && response.length() > 0) {
                                POIResult res = JsonUtils.fromJson(response, POIResult.class);
                                if (res != null) {
                                    if (res.response != null) {
                                        if (res.response.pager != null) {
                                            String poiCountStr = res.response.pager.total;
                                            // A missing or non-numeric total is caught here and
                                            // leaves mPOICount at its previous value.
                                            try {
                                                mPOICount = Integer.parseInt(poiCountStr);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        if (res.response.list != null) {
                                            if (res.response.list.size() > 0) {
                                                mCurrentPage = page;
                                                // Page 1 replaces the adapter's rows so a reload
                                                // does not duplicate them; later pages are added
                                                // below the existing rows.
                                                if (page == 1) {
                                                    mSceneListAda.initData(res.response.list);
                                                    mListView.onRefreshComplete();
                                                    LogUtils.e(TAG + "getFilteredScene", "onSuccess");
                                                } else {
                                                    mSceneListAda.appendData(res.response.list);
                                                    mListView.onRefreshComplete();
                                                    LogUtils.e(TAG + "getFilteredScene", "onRefresh onSuccess");
                                                }
                                            } else {
                                                // An empty page ends paging. If the pager reported
                                                // any results, a last-page toast is shown; otherwise
                                                // a toast says the city's content is still being
                                                // built. mCurrentPage keeps the empty page's number.
                                                mListView.onRefreshComplete();
                                                if (mPOICount > 0) {
                                                    T.showShort(mContext, "已经是最后一页了");
                                                } else {
                                                    T.showShort(mContext, "城市内容建设中");
                                                }
                                            }
                                        } else {
                                            // A missing layer in the parsed response, like an
                                            // empty body, only releases the refresh indicator.
                                            mListView.onRefreshComplete();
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

        } else {
            mListView.onRefreshComplete();
            T.showShort(mContext, "网络连接异常");
        }
    }

    /**
     * Each extra is added only when its value is non-empty, under the keys onCreate reads; the
     * slide animation is applied after the launch.
     */
    public static void startActivity(Activity context, String country, String cityCh, String cityEn, String latStr, String
            lngStr) {
        Intent intent = new Intent(context, ShopListActivity.class);
        if (!TextUtils.isEmpty(country)) {
            intent.putExtra("ShopListActivity_country", country);
        }
        if (!TextUtils.isEmpty(cityCh)) {
            intent.putExtra("ShopListActivity_city_ch", cityCh);
        }
        if (!TextUtils.isEmpty(cityEn)) {
            intent.putExtra("ShopListActivity_city_en", cityEn);
        }
        if (!TextUtils.isEmpty(latStr)) {
            intent.putExtra("intent_key_shop_city_lat", latStr);
        }
        if (!TextUtils.isEmpty(lngStr)) {
            intent.putExtra("intent_key_shop_city_lng", lngStr);
        }
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is looked up through the parent rather than by raw index, so header rows do not
        // shift the position. Items that are not a POI are ignored.
        Object object = parent.getItemAtPosition(position);
        if (object instanceof POI) {
            POI poi = (POI) object;
            String latStr = poi.lat;
            String lngStr = poi.lng;
            if (poi != null) {
                // Opens the detail page with the city context, the shop's coordinates, the type
                // "shop" and the shop's id.
                WebViewActivity2.startAct(this, mCurrentCountryEn, mCurrentCityCh, mCurrentCityEn, latStr, lngStr, 4, "shop", poi.id);
            }
        }
    }
}
