/*
 * Shows one restaurant's details (name, price, distance, rating, category tags, recommended
 * dishes, reviews, similar restaurants and an OpenStreetMap map) plus a customer-service chat
 * entry. onCreate reads the GPS pair and builds the views and their click listeners. initData then
 * reads the "restaurant_id" extra, posts any cached JSON for that id and requests fresh data with
 * lat and lng. The cached data and the network reply both reach RestaurangtDetailHandler, which
 * fills the views on DATA_REFRESH, opens the chat on 1000, and for any other code toasts and
 * finishes the page. Click listeners read restaurant, restaurantName and mLocations, which only a
 * DATA_REFRESH message sets.
 */
package com.selrora.tour.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selrora.tour.AppContext;
import com.selrora.tour.AppManager;
import com.selrora.tour.R;
import com.selrora.tour.adapter.RecommendGridAdapter;
import com.selrora.tour.adapter.RevivewsListAdapter;
import com.selrora.tour.adapter.SimilarAdapter;
import com.selrora.tour.bean.GetToken;
import com.selrora.tour.bean.RestaurantDetail;
import com.selrora.tour.bean.base.Location;
import com.selrora.tour.bean.base.Meta;
import com.selrora.tour.bean.base.Recommand;
import com.selrora.tour.bean.base.Restaurant;
import com.selrora.tour.bean.base.Restaurants;
import com.selrora.tour.bean.base.Review;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.util.DeviceUuidFactory;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.NetUtils;
import com.selrora.tour.util.PreferenceUtils;
import com.selrora.tour.util.T;
import com.selrora.tour.view.FlowLayout;
import com.selrora.tour.view.MyGridView;
import com.selrora.tour.view.MyListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;

public class RestaurantDetailActivity extends BaseActivity {
    private MapController mapController;
    private Context mContext;
    /**
     * Holds the last restaurant delivered to the handler; the info-page click reads its location,
     * telephone and biz fields.
     */
    private Restaurant restaurant;
    private FlowLayout mFlowLayout;
    /**
     * Read from the "restaurant_id" extra in initData and reused for the cache key, the detail
     * request and the dish and review pages.
     */
    private String restaurantID;
    /**
     * reviewList, recommandData and restaurantList are the instances handed to the adapters in
     * initView, so the handler fills them in place with addAll; assigning a new list would leave
     * the adapter bound to the old one.
     */
    private List<Review> reviewList;
    private List<Recommand> recommandData;
    private List<Restaurants> restaurantList;
    private List<Location> mLocations;
    private RecommendGridAdapter recommendAdapter;
    private RevivewsListAdapter mAdapter;
    private MyListView myListView;
    private SimilarAdapter similarAdapter;
    private RelativeLayout recoLayout, dishDetailLayout, addressLayout;
    private LinearLayout reviewsLayout;
    private MyGridView similarRestaurantGrid;
    private MyGridView recommendedGrid;
    private ScrollView mScrollView;
    private MapView mapView;
    private ImageView backBtn, ratingImg;
    private RestaurangtDetailHandler mHandler;
    /**
     * Message code for a parsed restaurant; the handler also reacts to 1000 (chat connected) and
     * treats every other code, such as 0, as an error.
     */
    private final int DATA_REFRESH = 200;
    private TextView nameText, priceText, reviewsNumText, distanceText,
            titleText, addressText, tuijiancai;
    private String restaurantName;
    private String TAG = "RestaurantDetailActivity";

    /**
     * Index 0 is sent as lat and index 1 as lng in the detail request.
     */
    private String[] gpsStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restaurant_detail_activity);
        // Read before initData, which builds the request URL from it.
        gpsStr = getLatLng();
        mContext = this;
        initView();
        // initClick needs the views from initView, and initData runs last because the messages it
        // posts are handled by code that writes into the views and lists built above.
        initClick();
        initData();

    }

    /**
     * 初始化控件
     */
    private void initView() {
        reviewList = new ArrayList<Review>();
        recommandData = new ArrayList<Recommand>();
        restaurantList = new ArrayList<Restaurants>();
        mLocations = new ArrayList<Location>();
        mScrollView = (ScrollView) findViewById(R.id.store_detail_scrollview);
        backBtn = (ImageView) findViewById(R.id.groupon_restaurant_detail_title_back);
        nameText = (TextView) findViewById(R.id.restaurant_detail_name);
        priceText = (TextView) findViewById(R.id.restaurant_detail_price_range);
        reviewsNumText = (TextView) findViewById(R.id.restaurant_detail_reviews_num);
        ratingImg = (ImageView) findViewById(R.id.restaurant_detail_rating);
        distanceText = (TextView) findViewById(R.id.restaurant_detail_distance);
        titleText = (TextView) findViewById(R.id.groupon_restaurant_detail_title_text);
        mFlowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        addressText = (TextView) findViewById(R.id.restaurant_detail_location_address);
        tuijiancai = (TextView) findViewById(R.id.restauran_detail_tuijiancai);

        recommendedGrid = (MyGridView) findViewById(R.id.restaurant_detail_recommended_food);
        recommendAdapter = new RecommendGridAdapter(RestaurantDetailActivity.this, recommandData);
        recommendedGrid.setAdapter(recommendAdapter);
        // Any tapped dish opens the dish page for the whole restaurant; position is not used.
        recommendedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DishDetailActivity.dishDetailIntent(mContext, restaurantID, restaurantName);
            }
        });

        myListView = (MyListView) findViewById(R.id.restaurant_detail_reviews_list);
        mAdapter = new RevivewsListAdapter(this, reviewList);
        myListView.setAdapter(mAdapter);
        // Any tapped review opens the full review list for this restaurant.
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RestaurantRevivewsActvity.restaurantRevivewsIntent(mContext, restaurantID, restaurantName);
            }
        });

        similarRestaurantGrid = (MyGridView) findViewById(R.id.restaurant_detail_reviews_similar);
        similarAdapter = new SimilarAdapter(this, restaurantList);
        similarRestaurantGrid.setAdapter(similarAdapter);
        similarRestaurantGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens a new instance of this page for the tapped similar restaurant and finishes
                // the current one, so Back skips it.
                Intent intent = new Intent(mContext, RestaurantDetailActivity.class);
                intent.putExtra("restaurant_id", restaurantList.get(position).getId());
                startActivity(intent);
                finish();
            }
        });
        recoLayout = (RelativeLayout) findViewById(R.id.restaurant_detail_tuijian);
        dishDetailLayout = (RelativeLayout) findViewById(R.id.restauran_dish_detail);
        reviewsLayout = (LinearLayout) findViewById(R.id.restaurant_detail_reviews);
        addressLayout = (RelativeLayout) findViewById(R.id.restaurant_detail_address_layout);
        customer = findViewById(R.id.restaurant_detail_recommended_customer);
    }

    /**
     * 初始化点击事件
     */
    private void initClick() {
        /** 返回按钮 */
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity();
            }
        });

        recoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DishDetailActivity.dishDetailIntent(mContext, restaurantID, restaurantName);
            }
        });

        dishDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a loaded restaurant: all four arguments come from the object the handler
                // stores on DATA_REFRESH.
                RestaurantInfoActivity.restaurantInfoIntent(mContext, restaurant
                                .getLocation().getAddress(), restaurant.getTelephone(),
                        restaurant.getBiz(), restaurant.getLocation().getCountry());
            }
        });

        reviewsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RestaurantRevivewsActvity.restaurantRevivewsIntent(mContext, restaurantID, restaurantName);
            }
        });

        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mLocations holds the location added by each DATA_REFRESH.
                SingleMapActivity.singleMapIntent(mContext, mLocations);
            }
        });
        DeviceUuidFactory uuidFactory = new DeviceUuidFactory(mContext);
        uuidFactory.getDeviceUuid();
        // Chat flow: fetch a token for this device, connect RongIM with it, and on success send
        // 1000 so the handler opens the customer-service chat on the main thread and dismisses the
        // dialog.
        customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog(getResources().getString(R.string.progressdialog_text));
                // The dev parameter is the device UUID from AppContext; the dialog shown just
                // before is closed by the handler, the connect error, a non-200 reply, the catch
                // block or the error listener.
                NetUtils.getStringReq(TAG, "http://api.travelguide.example/v1.1/token/get?dev="+AppContext.getDeviceUUID(mContext), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            GetToken getToken=null;
                            getToken = JsonUtils.fromJson(response, GetToken.class);
                        // Only the meta code is checked here, unlike the detail reply, which also
                        // requires stat "ok".
                        if (getToken.getMeta().getCode().equals("200")){
                                RongIM.connect(getToken.getResponse().getToken(), new RongIMClient.ConnectCallback() {
                                    @Override
                                    public void onSuccess(String s) {
                                    LogUtils.e(TAG,s);
                                        mHandler.sendEmptyMessage(1000);
                                    }
                                    @Override
                                    public void onError(ErrorCode errorCode) {
                                        dissProgressDialog();
                                        T.showShort(mContext,"异常错误"+errorCode);
                                    }
                                });
                                // The token is saved right after connect is called, before its
                                // callback reports success or failure.
                                PreferenceUtils.setPrefString(mContext,"token",getToken.getResponse().getToken());
                                LogUtils.e(TAG,getToken.getResponse().getToken());
                        }else {
                            dissProgressDialog();
                            T.showShort(mContext,"异常错误"+response);
                        }
                        }catch (Exception e){
                            e.printStackTrace();
                            dissProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dissProgressDialog();
                    }
                });
            }
        });
    }
    /**
     * The customer-service entry view, found in initView and wired in initClick.
     */
    private View customer;

    /**
     * 请求数据
     */
    private void initData() {
        showProgressDialog(getResources().getString(R.string.progressdialog_text));
        // Created here on the main thread, so every message from the network callbacks and the
        // RongIM callback is handled on that thread.
        mHandler = new RestaurangtDetailHandler();
        restaurantID = getIntent().getStringExtra("restaurant_id");
        HashMap<String, String> params = new HashMap<>();
        params.put("id", restaurantID);
        LogUtils.v("TAG",restaurantID+"");
        // Cached JSON for this id is shown first so the page fills before the network reply
        // arrives; if that reply then succeeds, the handler receives DATA_REFRESH a second time.
        String cacheData = AppContext.getCache().getAsString("cache_json_restaurant_detail"+restaurantID);
        if (cacheData != null) {
            RestaurantDetail simpleBackPage = JsonUtils.fromJson(cacheData, RestaurantDetail.class);
            Message msg = new Message();
            msg.what = DATA_REFRESH;
            msg.obj = (Restaurant) simpleBackPage.getResponse();
            // The handler dismisses the progress dialog after this message too, so the dialog can
            // close before the network reply arrives.
            mHandler.sendMessage(msg);
        }
        LogUtils.v("TAG","http://api.travelguide.example/v1.0/restaurant/detail?id="+restaurantID);
        // The device position from gpsStr is sent with the request; the handler formats the
        // location distance found in the reply.
        NetUtils.getStringReq("http://api.travelguide.example/v1.0/restaurant/detail?id="+restaurantID+"&lat="+gpsStr[0]+"&lng="+gpsStr[1], new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    RestaurantDetail simpleBackPage = JsonUtils.fromJson(response, RestaurantDetail.class);
                    Meta meta = simpleBackPage.getMeta();
                    // A reply whose meta is not "ok" and "200" sends message 0, which the handler
                    // treats as an error.
                    if ("ok".equals(meta.getStat()) && "200".equals(meta.getCode())) {
                        Message msg = new Message();
                        msg.what = DATA_REFRESH;
                        msg.obj = simpleBackPage.getResponse();
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Message 0 makes the handler toast and finish the page, so a network error closes
                // it even when cached data was already shown; this listener also shows its own
                // toast.
                mHandler.sendEmptyMessage(0);
                dissProgressDialog();
                T.show(baseContext, "网络出错了!请再次尝试!", 0);
            }
        });

        mScrollView.smoothScrollTo(0, 0);
    }


    /**
     * Centres the map at zoom 15 on the restaurant and adds its marker through
     * Constants.addCurrentMarker. A null or empty lat or lng stays 0, so a location with no
     * coordinates centres on latitude 0, longitude 0.
     */
    private void initOpenMap(Location location) {
        mapView = (MapView) findViewById(R.id.restaurant_detail_map);
        mapView.setTileSource(TileSourceFactory.MAPNIK);
        mapView.setMultiTouchControls(true);

        IMapController controller = mapView.getController();
        controller.setZoom(15);

        LogUtils.v("TAG", location.getLat() + " " + location.getLng());
        double lat = 0;
        double lng = 0;
        if (location.getLat() != null && !location.getLat().equals("")) {
            lat = Double.parseDouble(location.getLat());
        }
        if (location.getLng() != null && !location.getLng().equals("")) {
            lng = Double.parseDouble(location.getLng());
        }

        GeoPoint point2 = new GeoPoint(lat, lng);
        controller.setCenter(point2);
        Constants.addCurrentMarker(mapView, point2, location, mContext);
    }

    /**
     * Runs on the thread that created it in initData, which is the main thread, so it may touch
     * views directly.
     */
    class RestaurangtDetailHandler extends Handler {
        public RestaurangtDetailHandler() {
            super();
        }

        public RestaurangtDetailHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DATA_REFRESH:
                    // Each DATA_REFRESH appends to the lists, the flow layout and mLocations
                    // without clearing them, and stores the restaurant for the click listeners.
                    restaurant = (Restaurant) msg.obj;
                    nameText.setText(restaurant.getName());
                    priceText.setText(restaurant.getPrice_range());
                    reviewsNumText.setText(restaurant.getReviews().getTotal());
                    double distance = restaurant.getLocation().getDistance();
                    String dis = "";
                    // The assignment inside the condition converts distance in place, so the later
                    // branches see it divided by 1000. Example: 150000 becomes 150 and shows
                    // "大于100公里"; 500 becomes 0.5 and shows "500.0米"; 2500 becomes 2.5 and shows
                    // "2.5公里".
                    if ((distance = distance / 1000) > 100) {
                        dis = "大于100公里";
                    } else if (distance < 1) {
                        // distance is in kilometres here, shown in metres below 1 km
                        dis = (distance * 1000) + "米";
                    } else {
                        dis = distance + "公里";
                    }
                    distanceText.setText(dis);
                    ratingImg.setImageResource(Constants.getRatingImg(restaurant.getRating()));
                    titleText.setText(restaurant.getName());
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    // One tag view per category is inflated without attaching, coloured by an
                    // exact match on its text, and then added to the flow layout.
                    for (int i = 0; i < restaurant.getCategory().length; i++) {
                        TextView tv = (TextView) mInflater.inflate(R.layout.category_text, mFlowLayout, false);// 循环逐个绑定子View
                        String cs = restaurant.getCategory()[i];
                        tv.setText(cs);
                        tv.setTextColor(Color.parseColor("#FFFFFFFF"));
                        if (cs.equals("墨西哥")) {
                            tv.setBackgroundColor(Color.parseColor("#008573"));
                        } else if (cs.equals("美式")) {
                            tv.setBackgroundColor(Color.parseColor("#2677d7"));
                        } else if (cs.equals("日式料理")) {
                            tv.setBackgroundColor(Color.parseColor("#f5a623"));
                        } else if (cs.equals("中餐") || cs.equals("中华料理")) {
                            tv.setBackgroundColor(Color.parseColor("#f84c4c"));
                        } else if (cs.equals("韩式")) {
                            tv.setBackgroundColor(Color.parseColor("#ff816d"));
                        } else if (cs.equals("意大利料理") || cs.equals("意式")) {
                            tv.setBackgroundColor(Color.parseColor("#9966cc"));
                        } else {
                            tv.setBackgroundColor(Color.parseColor("#7d8ebe"));
                        }

                        mFlowLayout.addView(tv);
                    }
                    addressText.setText(restaurant.getLocation().getAddress());

                    tuijiancai.setText("推荐菜(" + restaurant.getMenus().getTotal()+ ")");
                    // getMenus().getTotal() labels the section while getRecommand() supplies the
                    // grid items; the two counts are not tied together here.
                    recommandData.addAll(restaurant.getMenus().getRecommand());
                    recommendAdapter.notifyDataSetChanged();
                    /** 获取 Reviews */
                    reviewList.addAll(restaurant.getReviews().getList());
                    mAdapter.notifyDataSetChanged();
                    restaurantList.addAll(restaurant.getRestaurants());
                    similarAdapter.notifyDataSetChanged();
                    // The recommended-dishes row stays visible only when the country is exactly
                    // "USA"; a null country also hides it.
                    if (!"USA".equals(restaurant.getLocation().getCountry())) {
                        recoLayout.setVisibility(View.GONE);
                    }
                    // restaurantName is set only here, so the dish and review clicks pass null
                    // until a restaurant has arrived.
                    restaurantName = restaurant.getName();
                    mLocations.add(restaurant.getLocation());
                    // Called on every DATA_REFRESH and centres the map on the latest location.
                    initOpenMap(restaurant.getLocation());
                    break;
                // Sent by the RongIM connect callback once the token connection succeeds.
                case 1000:
                    String customerServiceId = "CUSTOMER_SERVICE_ID";
                    RongIM.getInstance().startCustomerServiceChat(mContext, customerServiceId, "在线客服");
                    break;
                // Covers 0 from the detail request and any other unknown code: a toast, then the
                // page is finished through AppManager.
                default:
                    T.showShort(mContext, "数据出错：）");
                    AppManager.getAppManager().finishActivity();
                    break;
            }
            // Runs after every branch, including the chat and error cases.
            dissProgressDialog();
        }
    }
}
