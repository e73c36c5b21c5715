/*
 * Shows a city's shops in a list that loads more pages on pull-up, filtered by three header
 * shortcuts, a category pop-up and a price pop-up. Every filter change resets pageIndex to 1,
 * clears the adapter and calls getRestaurantList. That method builds the query from the shared
 * fields filterStr, isLei, price_range and pageIndex and sends it with NetUtils. A good response
 * is posted to mHandler, whose RESTAURANT_DATA branch replaces the list on page 1 or appends later
 * pages, then moves to the next page. The title icons open a brand screen and a map of
 * locationList.
 */
package com.selrora.tour.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.tour.AppManager;
import com.selrora.tour.R;
import com.selrora.tour.adapter.ShopAdapter;
import com.selrora.tour.bean.ShopList;
import com.selrora.tour.bean.base.City;
import com.selrora.tour.bean.base.Location;
import com.selrora.tour.bean.base.Meta;
import com.selrora.tour.bean.base.Shop;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.NetUtils;
import com.selrora.tour.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopActivity extends BaseActivity {

    private final String TAG = "FoodActivity";
    private PullToRefreshListView mListView;
    private ShopAdapter shopAdapter;
    /**
     * Next page to request, starting at 1; it rises only after a non-empty page arrives, so a
     * pull-up after the last page asks for the same page again.
     */
    private int pageIndex = 1;                              //列表加载页码
    private ShopList shopList;                              //所有商店列表数据
    private Handler mHandler;
    /**
     * Category value sent as categorys[]; the first load sends it empty, the same value the 全部
     * category choice maps to.
     */
    private String filterStr = "";
    private City cityInfo;
    private TextView select1;
    private TextView select2;
    private TextView select3;
    private Context mContext;
    /**
     * Filled only from page 1, and it is the list the map icon opens.
     */
    private List<Location> locationList;//经纬度集合
    private ImageView brandsImage;
    private Shop pubShop;
    private Button titleSelect1Btn;
    private Button titleSelect2Btn;
    private PopupWindow popupWindow;
    private ImageView mapImage;
    /**
     * True after the price button and false after the category button. It picks which field a
     * pop-up choice sets, and price_range is added to the URL when it is true or a price is set.
     */
    private boolean isPop;                               //判断是点击了Pop1还是Pop2
    private final int WORTHTO_DATA = 1;
    /**
     * Values for Message.what; getRestaurantList posts with what 2, which lands in the
     * RESTAURANT_DATA branch.
     */
    private final int RESTAURANT_DATA = 2;
    /**
     * Read once in onCreate; index 0 goes out as lat and index 1 as lng in every list request.
     */
    private String[] gpsStr;
    private String[] titleSelect1Str = new String[]{"全部", "女装", "饰品/配件", "化妆品", "珠宝", "鞋店", "男装"};
    /**
     * API values paired by index with titleSelect1Str; %26 is the URL-encoded ampersand, so the
     * cosmetics value stays one query value instead of starting a new parameter.
     */
    private String[] titleSelect1 = new String[]{"", "Women's Clothing", "Accessories", "Cosmetics %26 Beauty Supply", "Jewelry", "Shoe Stores", "Men's Clothing"};
    private String[] titleSelect2Str = new String[]{"全部", "奢侈品店", "较为昂贵", "价格适中", "价格低廉"};
    /**
     * Price tiers paired by index with titleSelect2Str; the 全部 entry maps to an empty price_range.
     */
    private String[] titleSelect2 = new String[]{"", "$$$$", "$$$", "$$", "$"};
    private Map<String, String> leimuMap = new HashMap<String, String>();
    private Map<String, String> priceMap = new HashMap<String, String>();
    /**
     * When true the request sends classid=A in place of categorys[] and ignores filterStr.
     */
    private boolean isLei = false;//是否选择类目
    private String price_range = "";//价格

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_activity);
        // gpsStr must be set before initData, which issues the first request that reads it.
        gpsStr = getLatLng();
        initView();
        initMapKey();
        initData();
        // initProcess comes last because it attaches listeners to views made in initView and reads
        // the adapter made in initData.
        initProcess();
    }

    /**
     * Builds label-to-value lookups for the pop-ups by pairing the display and API arrays by
     * index, so each pair must keep the same order and the API array at least the same length, or
     * the loop throws ArrayIndexOutOfBoundsException.
     */
    private void initMapKey() {

        for (int i = 0; i < titleSelect1Str.length; i++) {
            leimuMap.put(titleSelect1Str[i], titleSelect1[i]);
        }
        for (int i = 0; i < titleSelect2Str.length; i++) {
            priceMap.put(titleSelect2Str[i], titleSelect2[i]);
        }
    }

    private void initView() {
        mContext = this;
        locationList = new ArrayList<Location>();
        // The caller must supply a City under the key "city"; it is read for the title and every
        // request URL.
        cityInfo = (City) getIntent().getSerializableExtra("city");
        brandsImage = (ImageView) findViewById(R.id.food_title_map_btn);
        brandsImage.setVisibility(View.VISIBLE);
        brandsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopBrandDetailActivity.shopBrandsDetailIntent(mContext, cityInfo);
            }
        });
        mapImage = (ImageView) findViewById(R.id.food_title_map_btn1);
        mapImage.setVisibility(View.VISIBLE);
        mapImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleMapActivity.singleMapIntent(mContext, locationList);
            }
        });
        mListView = (PullToRefreshListView) findViewById(R.id.food_list);
        // Only pull-up is enabled, and onPullUpToRefresh loads the next page.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        View view = LayoutInflater.from(this).inflate(R.layout.filter_head, null);
        select1 = (TextView) view.findViewById(R.id.filter_head_select1);
        select2 = (TextView) view.findViewById(R.id.filter_head_select2);
        select3 = (TextView) view.findViewById(R.id.filter_head_select3);
        select1.setText("超市便利店");
        select2.setText("名牌折扣");
        select3.setText("购物圣地");
        // The shortcut header sits inside the list, which is why onItemClick offsets positions.
        mListView.getRefreshableView().addHeaderView(view);
        ((TextView) findViewById(R.id.food_title_text)).setText(cityInfo.getCity_cn());
        titleSelect1Btn = (Button) findViewById(R.id.food_title_select1);
        titleSelect2Btn = (Button) findViewById(R.id.food_title_select2);
        titleSelect1Btn.setText("类目");
        titleSelect2Btn.setText("价格");
        findViewById(R.id.food_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity();
            }
        });
    }

    private void initData() {
        shopAdapter = new ShopAdapter(mContext);
        mListView.setAdapter(shopAdapter);
        // Receives parsed shop lists posted by getRestaurantList and applies them to the adapter.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case WORTHTO_DATA:
                        for (Shop wortho : (ArrayList<Shop>) msg.obj) {
                            shopAdapter.add(wortho);
                            pubShop = wortho;
                        }
                        break;
                    case RESTAURANT_DATA:
                        ArrayList<Shop> list = (ArrayList<Shop>) msg.obj;
                        // Page 1 replaces the adapter contents and locationList; a null or empty
                        // page 1 leaves the list empty and pageIndex at 1. Later pages only append
                        // shops, not locations: after pages 1 and 2 arrive, pageIndex is 3 and
                        // locationList still holds page 1's locations.
                        if (pageIndex == 1) {
                            shopAdapter.clear();
                            locationList.clear();
                            if (list != null && list.size() != 0) {
                                for (Shop shop : (ArrayList<Shop>) msg.obj) {
                                    shopAdapter.add(shop);
                                    locationList.add(shop.getLocation());
                                }
                                pageIndex++;
                            }
                        } else if (list != null && list.size() != 0) {
                            for (Shop shop : (ArrayList<Shop>) msg.obj) {
                                shopAdapter.add(shop);
                            }
                            pageIndex++;
                        }
                        shopAdapter.notifyDataSetChanged();
                        dissProgressDialog();
                        break;
                }
                // Runs for every message so the pull-up indicator stops.
                mListView.onRefreshComplete();
            }
        };

        Map<String, String> map = new HashMap<String, String>();
        map.put("country", cityInfo.getCountry());
        map.put("city", cityInfo.getCity());
        getRestaurantList();
    }

    private void getRestaurantList() {
        showProgressDialog(getResources().getString(R.string.progressdialog_text));
        StringBuffer str = new StringBuffer();
        // Example: with isLei false, filterStr "Outlet Stores" and pageIndex 2, the query holds
        // &categorys[]=Outlet Stores&page=2&limit=20, and the space becomes %20 below; with isLei
        // true it holds &classid=A instead.
        str.append("http://api.travelapp.example/v1.0/shop/list").append("?country=").append(cityInfo.getCountry()).append("&city=")
                .append(cityInfo.getCity()).append(!isLei ? ("&categorys[]=" + filterStr) : ("&classid=A")).append("&page=").append(pageIndex).append("&limit=20").append("&lat=" + gpsStr[0] + "&lng=" + gpsStr[1]);
        // Sent when the price pop-up was the last one opened or a price is chosen, so after
        // picking 全部 under price an empty price_range= parameter is still sent.
        if (isPop || !"".equals(price_range)) {
            str.append("&price_range=" + price_range);
        }
        // Only spaces are encoded here; other characters in city or filter values go out as they
        // are, which is why titleSelect1 stores %26 already encoded.
        String url = str.toString().replaceAll(" ", "%20");
        LogUtils.v("TAG", url);
        NetUtils.getStringReq(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    shopList = JsonUtils.fromJson(response, ShopList.class);
                    Meta meta = shopList.getMeta();
                    // Both stat "ok" and code "200" are required; anything else, or a parse
                    // exception, closes the dialog and shows the error toast through
                    // showLoadError.
                    if ("ok".equals(meta.getStat()) && "200".equals(meta.getCode())) {
                        Message message = new Message();
                        message.obj = shopList.getResponse().getList();
                        message.what = 2;
                        mHandler.sendMessage(message);
                    } else {
                        showLoadError();
                    }
                } catch (Exception e) {
                    LogUtils.e(e.toString());
                    e.printStackTrace();
                    showLoadError();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dissProgressDialog();
                mListView.onRefreshComplete();
                T.show(baseContext, "网络出错了!请再次尝试!", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Closes the progress dialog and refresh indicator and shows the error toast, the same steps
     * the Volley error listener takes.
     */
    private void showLoadError() {
        dissProgressDialog();
        mListView.onRefreshComplete();
        T.show(baseContext, "网络出错了!请再次尝试!", Toast.LENGTH_SHORT);
    }

    private void initProcess() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getRestaurantList();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0, 1 and the slot after the last shop are skipped; shop rows start at
                // 2, so position 2 opens adapter item 0.
                if (position == 0 || position == 1 || position == shopAdapter.getCount() + 2) {

                } else {
                    Shop shop = (Shop) shopAdapter.getItem(position - 2);
                    Intent intent = new Intent(ShopActivity.this, ShopDetailActivity.class);
                    // ShopDetailActivity receives only the shop id, under key "id".
                    intent.putExtra("id", shop.getId());
                    startActivity(intent);
                }
            }
        });
        select1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isLei stays as set here until another header shortcut or a category is chosen.
                isLei = false;
                filterList("Convenience Stores");
            }
        });
        select2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With isLei true the URL sends the literal classid=A; the "A" passed below only
                // lands in filterStr.
                isLei = true;
                filterList("A");
            }
        });
        select3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLei = false;
                filterList("Outlet Stores");
            }
        });
        titleSelect1Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPop must be set before the pop-up opens, since its item listener reads it to
                // decide which filter to change.
                isPop = false;
                initPopWindow(titleSelect1Str, titleSelect1Btn);
            }
        });
        titleSelect2Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPop = true;
                initPopWindow(titleSelect2Str, titleSelect2Btn);
            }
        });
    }

    /**
     * Restarts paging for a new filter: back to page 1, shown shops cleared, then a new request.
     * Callers set isLei first because getRestaurantList reads it.
     */
    private void filterList(String tag) {
        pageIndex = 1;
        shopAdapter.clear();
        filterStr = tag;
        getRestaurantList();
    }

    /**
     * 初始化PopWindow
     *
     * @param titleSelectStr
     * @param view
     */
    private void initPopWindow(final String[] titleSelectStr, View view) {
        // Each call inflates a new pop-up and replaces popupWindow, so onTouchEvent only dismisses
        // the latest one.
        View view1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.food_list_popup, null);
        view1.setFocusable(false);
        popupWindow = new PopupWindow(findViewById(R.id.food_title_popup_linerlayout), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view1);
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Partially opaque black fills the full-height pop-up behind its list, dimming the screen
        // under it.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
        // This local list shadows the mListView field; only the pop-up's choices are bound here.
        ListView mListView = (ListView) view1.findViewById(R.id.food_list_popup_listview);
        mListView.setCacheColorHint(0);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.layout_pop, R.id.pop_item_name, titleSelectStr);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Category choices also reset isLei so the category goes out as categorys[]; price
                // choices leave the category as it is. For example, picking 鞋店 sets filterStr to
                // "Shoe Stores".
                if (!isPop) {
                    filterStr = leimuMap.get(titleSelectStr[position]);
                    isLei = false;
                    titleSelect1Btn.setText(titleSelectStr[position]);
                } else {
                    price_range = priceMap.get(titleSelectStr[position]);
                    titleSelect2Btn.setText(titleSelectStr[position]);
                }
                popupWindow.dismiss();
                // As in filterList, a choice restarts from page 1 with an empty list before
                // requesting.
                pageIndex = 1;
                shopAdapter.clear();
                getRestaurantList();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets each touch go on to the pop-up's own handling.
                return false;
            }
        });
        popupWindow.showAsDropDown(view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch reaching the activity closes an open pop-up; nulling the field makes later
        // touches skip the dismiss.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        return super.onTouchEvent(event);
    }
}
