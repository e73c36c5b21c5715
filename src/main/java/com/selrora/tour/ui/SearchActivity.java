/*
 * Searches places through a remote POI search endpoint as the user types and lists the results,
 * either across a country or within one city. Launch extras set the current country, city names
 * and search type, which fix the hint text and the global flag sent with each query. Text changes,
 * the keyboard action and the footer click all set the query fields and call goToSearch.
 * goToSearch stamps each request with a sequence number so only the latest response fills the
 * adapter. The header and footer views are added and removed through counters that keep each
 * attached at most once. Tapping a result opens a detail page and closes this screen.
 */
package com.selrora.tour.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.adapter.SearchAda;
import com.selrora.tour.bean.POIResult;
import com.selrora.tour.bean.base.POI;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.T;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Listens to its own search box for editor actions and text changes, and to its list for item
 * clicks; all three are registered in onCreate.
 */
public class SearchActivity extends BaseAct implements TextView.OnEditorActionListener,TextWatcher
,AdapterView.OnItemClickListener{

    private  static  final  String TAG = SearchActivity.class.getSimpleName();

    private Context mContext;
    //默认值
    private int mGlobal = 0;
    /**
     * Sent as "skip_city"; it is 1 only while the footer's click handler builds its request.
     */
    private  int mSkip_city = 0;
    /**
     * Page size: afterTextChanged sets 5 for search-as-you-type, and onEditorAction sets 10 for a
     * submitted search.
     */
    private  int mLimit = 5;
    private  int mPage = 1;
    private View mHeadView;
    private View mFootView;
    private LinearLayout mCancel;
    private EditText mEdSearch;
    private ListView mListView;
    private String mQuery;
    private SearchAda mSearchAda;
    /**
     * Set by the cancel button just before it clears the text, so that the afterTextChanged call
     * this triggers clears the list instead of searching.
     */
    private boolean isCancel;//是否点击取消
    private boolean isCitySearch;//是否当前城市内搜索
    /**
     * True once the user has asked to search outside the city through the footer; while true, the
     * footer is not offered again. Any text change resets it.
     */
    private boolean hasCurrentCitySearch;//是否已经进行当前城市搜索

    private String mCurrentCountryEn;//当前国家英文
    private String mCurrentCityEn;//当前城市英文
    private String mCurrentCityCh;//当前城市中文名
    public static final  int TYPE_COUNTRY = 11;//国家内搜索
    public static final  int TYPE_CITY = 12;//城市内搜索
    private int mType;

    /**
     * Counts act as guards so addHeaderView/addFooterView run only when the view is not already
     * attached; they stay between 0 and 1.
     */
    private int mAddFootCount = 0;
    private int mAddHeadCount = 0;
    /**
     * Incremented by every goToSearch; a response whose captured number no longer matches is
     * dropped.
     */
    private int mRequestSeq = 0;//最新请求序号
    @Override
    public void reLoadData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mContext = this;
        TextView txtBack = (TextView) findViewById(R.id.activity_search_back);
        mCancel = (LinearLayout) findViewById(R.id.activity_search_cancel);
        mCancel.setVisibility(View.GONE);
        mEdSearch = (EditText) findViewById(R.id.activity_search_content);
        mListView = (ListView) findViewById(R.id.activity_search_list_view);

        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.nothing,R.anim.below_out);
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raised before setText so the synchronous afterTextChanged call sees it and skips
                // the search.
                isCancel = true;
                hasCurrentCitySearch = false;
                mEdSearch.setText("");
                removeHeadView();
                removeFootView();

                hasCurrentCitySearch = false;
            }
        });

        mEdSearch.setOnEditorActionListener(this);
        mEdSearch.addTextChangedListener(this);

        mListView.setOnItemClickListener(this);

        mSearchAda = new SearchAda(mContext);

        // A missing extra leaves its field null, and a missing type gives 0, which matches neither
        // switch case below, leaving a non-global search with no footer.
        Intent intent = getIntent();
        if (intent != null){
            mCurrentCountryEn = intent.getStringExtra("Intent_Key_SearchActivity_Current_Country");
            mCurrentCityEn = intent.getStringExtra("Intent_Key_SearchActivity_Current_City_En");
            mCurrentCityCh = intent.getStringExtra("Intent_Key_SearchActivity_Current_City_Ch");
            mType = intent.getIntExtra("Intent_Key_SearchActivity_Type",0);
            LogUtils.e(TAG,"mCurrentCountryEn="+mCurrentCountryEn + " mCurrentCityEn="+mCurrentCityEn
            +" mCurrentCityCh="+mCurrentCityCh +" mType=" + mType);
        }

        mHeadView = LayoutInflater.from(mContext).inflate(R.layout.item_search_head_view,null);
        mFootView = LayoutInflater.from(mContext).inflate(R.layout.item_search_foot_view,null);

        TextView headTitle = (TextView) mHeadView.findViewById(R.id.item_search_head_title);
        headTitle.setText("0"+"条搜索结果");

        TextView footTitle = (TextView) mFootView.findViewById(R.id.item_search_foot_view_title);
        footTitle.setText("搜索"+mCurrentCityCh+"以外的地区");
        // Footer click repeats the current query with skip_city=1. goToSearch builds its parameter
        // map synchronously, so resetting mSkip_city to 0 right after affects only later requests.
        // hasCurrentCitySearch=true keeps the footer from reappearing on the results of this wider
        // search.
        mFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e(TAG,"mFootView onClick");
                mQuery = mEdSearch.getText().toString().trim();
                mSkip_city = 1;
                hasCurrentCitySearch = true;
                goToSearch();

                mSkip_city = 0;
                LogUtils.e(TAG,"mFootView onClick done");
            }
        });
        // Country mode searches globally with no footer; city mode searches locally, and
        // isCitySearch enables the "search outside this city" footer.
        switch (mType){
            case TYPE_COUNTRY:
                mEdSearch.setHint("搜索国家，城市，餐厅，景点等");
                mGlobal = 1;
                mSkip_city = 0;
                isCitySearch = false;
                break;
            case TYPE_CITY:
                mEdSearch.setHint("在"+mCurrentCityCh+"中搜索");
                mGlobal = 0;
                mSkip_city = 0;
                isCitySearch = true;
                break;
        }
    }

    /**
     * Builds a GET request from the current mQuery, mGlobal, mSkip_city, mPage and mLimit, plus
     * country and city headers, and clears the adapter before sending. Callers must set these
     * fields first. Example: typing "tower" sends query=tower, limit=5, page=1, with global 1 in
     * country mode or 0 in city mode.
     */
    private  void  goToSearch(){
        // The value is captured in the callback; if two searches overlap, the first response sees
        // seq 1 while mRequestSeq is 2 and is ignored.
        final int seq = ++mRequestSeq;
        mSearchAda.clearData();
        LogUtils.e(TAG,"goToSearch mQuery="+mQuery);
        Map<String,String> heades = App.getApp().getHttpHeaders();
        heades.put("country", mCurrentCountryEn);
        heades.put("city", mCurrentCityEn);

        Map<String,String> params = new HashMap<>();
        params.put("global",""+mGlobal);
        params.put("skip_city",""+mSkip_city);
        params.put("query",mQuery);
        params.put("page",""+mPage);
        params.put("limit",""+mLimit);
        new OkHttpRequest.Builder()
                .url("https://rest.example/v1.1/poi/search")
                .params(params)
                .headers(heades)
                .get(new ResultCallback<String>() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        LogUtils.e(TAG,"OkHttpRequest onBefore "+request.urlString());
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        LogUtils.e(TAG,"OkHttpRequest onAfter");
                    }

                    // On failure both decorations are removed and the whole list is hidden until a
                    // later response shows it again.
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e(TAG,"OkHttpRequest onError"+request.urlString());
                        removeHeadView();
                        removeFootView();
                        mListView.setVisibility(View.GONE);
                        T.showShort(mContext,"返回错误");
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(TAG,"OkHttpRequest onResponse response:"+response);
                        if(seq != mRequestSeq){
                            return;
                        }
                        mListView.setVisibility(View.VISIBLE);
                        // Every path that ends with no results attaches the header reading
                        // "0条搜索结果". It also offers the footer when no wider search has been made
                        // yet, though addFootView itself only adds it in city mode.
                        if(response!=null && response.length()>0){
                            POIResult aResult = JsonUtils.fromJson(response,POIResult.class);
                            if(aResult!=null){
                                if(aResult.response!=null){
                                    if(aResult.response.list!=null){
                                        // A non-empty result fills the adapter and leaves no
                                        // header attached. The footer is kept only for a city
                                        // search that has not yet been widened.
                                        if(aResult.response.list.size()>0){
                                            LogUtils.e(TAG,"result.response.list ="+aResult.response.list.toString());
                                            addHeadView();
                                            mSearchAda.initData(aResult.response.list);
                                            removeHeadView();
                                            if(isCitySearch && !hasCurrentCitySearch){
                                                addFootView();
                                            }else{
                                                removeFootView();
                                            }

                                        }else{
                                            addHeadView();
                                            if(isCitySearch && !hasCurrentCitySearch){
                                                addFootView();
                                            }else{
                                                removeFootView();
                                            }
                                        }
                                    }else{//没有搜索结果
                                        addHeadView();
                                        if(!hasCurrentCitySearch){ addFootView(); }else{ removeFootView(); }
                                    }
                                }else{//没有搜索结果
                                    addHeadView();
                                    if(!hasCurrentCitySearch){ addFootView(); }else{ removeFootView(); }
                                }

                            }else{//没有搜索结果
                                addHeadView();
                                if(!hasCurrentCitySearch){ addFootView(); }else{ removeFootView(); }
                            }
                        }else{//没有搜索结果
                            addHeadView();
                            if(!hasCurrentCitySearch){ addFootView(); }else{ removeFootView(); }
                        }

                    }
                });
    }
    //添加头部view
    public  void  addHeadView(){
        // addHeadView and addFootView are the only places that call setAdapter. The list therefore
        // gets its adapter once a response is handled, after the decoration has been added.
        if(mAddHeadCount ==0){
            mListView.addHeaderView(mHeadView);
            mAddHeadCount++;
            mListView.setAdapter(mSearchAda);
        }
    }
    public  void  removeHeadView(){
        if(mAddHeadCount>=1){
            mListView.removeHeaderView(mHeadView);
            mAddHeadCount--;
        }
    }
    //添加底部view
    public  void  addFootView(){
       // The footer is only ever attached in city mode, even when a caller asks for it in country
       // mode.
       if(isCitySearch){
           if(mAddFootCount == 0){
               mListView.addFooterView(mFootView);
               mAddFootCount++;
               mListView.setAdapter(mSearchAda);
           }
       }
    }
    /**
     * The counter check makes repeated removal calls harmless when the footer is not attached.
     */
    public  void  removeFootView(){
        if(mAddFootCount>=1){
            mListView.removeFooterView(mFootView);
            mAddFootCount--;
        }
    }
    /**
     * 键盘回车时候，请求接口去搜索
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        LogUtils.e(TAG,"onEditorAction");
        // Submitting from the keyboard reruns the current text with a larger page of 10. Returning
        // false leaves the editor's default action handling in place.
        mQuery = mEdSearch.getText().toString().trim();
        mLimit = 10;
        goToSearch();
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 监听输入框内容：为空时隐藏取消按钮；
     * 没有点击取消时直接搜索关键字，点击取消时清空搜索列表
     * @param s
     */
    @Override
    public void afterTextChanged(Editable s) {
        LogUtils.e(TAG,"afterTextChanged s="+s);
        // Any edit means a new query, so the footer offer is re-enabled and the page size drops
        // back to 5.
        hasCurrentCitySearch = false;
        mQuery = s.toString().trim();
        if(mQuery.length()==0){
            mCancel.setVisibility(View.GONE);
        }else{
            mCancel.setVisibility(View.VISIBLE);
        }
        mLimit = 5;
        if(!isCancel){
            goToSearch();
        }else{
            mSearchAda.clearData();
        }
        // Reset after each use, so only the single text change caused by the cancel button skips
        // the search.
        isCancel = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Result types map to detail styles: restaurant is 2, scene is 3 with type "scenic", and
        // shop is 4. A city uses its own names as the city and the shorter overload with style 1.
        // Any other type does nothing and the search stays open.
        POI poi = mSearchAda.getData(position);
        if (poi != null){
            //基本参数
            String countryEn = poi.country;
            String cityCh = poi.city_cn;
            String cityEn = poi.city;
            String poiId = poi.id;

            String type = poi._type;
            String latStr = poi.lat;
            String lngStr = poi.lng;
            switch(type){
                case "restaurant":
                    type = "restaurant";
                    int style = 2;
                    WebViewActivity2.startAct(this,countryEn,cityCh,cityEn,
                            latStr,lngStr, style,type,poiId);
                    finish();
                    break;
                case "scene":
                    type = "scenic";
                    style = 3;
                    WebViewActivity2.startAct(this,countryEn,cityCh,cityEn,
                            latStr,lngStr, style,type,poiId);
                    finish();
                    break;
                case "shop":
                    type = "shop";
                    style = 4;
                    WebViewActivity2.startAct(this,countryEn,cityCh,cityEn,
                            latStr,lngStr, style,type,poiId);
                    finish();
                    break;
                case "city":
                    cityCh = poi.name_cn;
                    cityEn = poi.name;
                    WebViewActivity2.startAct(this,countryEn,cityCh,cityEn,
                            latStr,lngStr,1);
                    finish();
                    break;
            }

        }
    }

    /**
     * Empty strings are not stored, so onCreate then reads those extras as null.
     */
    public static void startActivity(Activity c,String currentCountryEn,String currentCityCh,String currentCityEn,int type) {
        Intent intent = new Intent();
        intent.setClass(c, SearchActivity.class);
        if(!TextUtils.isEmpty(currentCountryEn)){
            intent.putExtra("Intent_Key_SearchActivity_Current_Country",currentCountryEn);
        }
        if(!TextUtils.isEmpty(currentCityEn)){
            intent.putExtra("Intent_Key_SearchActivity_Current_City_En",currentCityEn);
        }
        if(!TextUtils.isEmpty(currentCityCh)){
            intent.putExtra("Intent_Key_SearchActivity_Current_City_Ch",currentCityCh);
        }

        intent.putExtra("Intent_Key_SearchActivity_Type",type);
        c.startActivity(intent);
        c.overridePendingTransition(R.anim.below_in,R.anim.nothing);
    }
    public static void startActivity(Activity c,int type) {
        startActivity(c,null,null,null,type);
    }
    /**
     * Adds no type extra, so the screen opens in the default mode described in onCreate and
     * without the slide-in animation.
     */
    public static void startActivity(Context c) {
        Intent intent = new Intent();
        intent.setClass(c, SearchActivity.class);
        c.startActivity(intent);
    }
}
