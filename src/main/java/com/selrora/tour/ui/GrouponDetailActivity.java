/*
 * Detail screen for one group-buy deal, keyed by the "groupon_id" extra. initData first posts any
 * cached JSON for that id to GrouponDetailHandler, then posts the id to the detail endpoint. A
 * successful reply is posted the same way and stored in the cache under the same key. The handler
 * fills the title, the deal list, the similar-merchant grid, the photo and the fine print, then
 * centres an OpenStreetMap view on the shop. A 0 message closes the screen. Tapping a similar
 * merchant opens this screen for that id and finishes the current one.
 */
package com.selrora.tour.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selrora.tour.AppContext;
import com.selrora.tour.AppManager;
import com.selrora.tour.R;
import com.selrora.tour.adapter.GroupDetailListAdapter;
import com.selrora.tour.adapter.GroupGridAdapter;
import com.selrora.tour.bean.GrouponDetail;
import com.selrora.tour.bean.base.Groupon;
import com.selrora.tour.bean.base.GrouponAble;
import com.selrora.tour.bean.base.Location;
import com.selrora.tour.bean.base.Meta;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.NetUtils;
import com.selrora.tour.util.T;
import com.selrora.tour.view.MyGridView;
import com.selrora.tour.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;

/**
 * 团购详情界面
 */
public class GrouponDetailActivity extends BaseActivity {
    private String TAG = "GrouponDetailActivity";
    private Context mContext;
    /**
     * 网络更新handler
     */
    private GrouponDetailHandler mHandler;
    /**
     * Message code for a parsed Groupon; any other code makes the handler finish the activity.
     */
    private final int DATA_REFRESH = 200;

    /**
     * 页面控件参数
     */
    private ImageView foodImg;
    private TextView nameText;
    private MyGridView similarRestaurantBlockListView;
    private GroupGridAdapter locationGrouponBlockListAdapter;
    private List<GrouponAble> restaurantList;
    private TextView titleText;
    private ImageView backBtn;
    /**
     * 团购的list和对应的adapter
     */
    private MyListView mList;
    private List<Groupon> mData;
    private GroupDetailListAdapter mAdapter;
    private ScrollView mScrollView;
    private TextView xuzhi;

    /**
     * 定位坐标
     */
    private String[] gpsStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupon_detail_activity);
        mContext = this;
        gpsStr = getLatLng();
        initView();
        // Must follow initView, since backBtn is only looked up there.
        initClicl();
        initData();
    }

    private void initClicl(){
    	backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				AppManager.getAppManager().finishActivity();
			}
		});
    }
    
    private void initView() {

        restaurantList = new ArrayList<GrouponAble>();
        mData = new ArrayList<Groupon>();
        mScrollView = (ScrollView) findViewById(R.id.group_scrollview);
        mList = (MyListView) findViewById(R.id.group_detail_list);
        mAdapter = new GroupDetailListAdapter(this, mData);
        mList.setAdapter(mAdapter);
        foodImg = (ImageView) findViewById(R.id.groupon_detail_food_img);
        nameText = (TextView) findViewById(R.id.groupon_detail_name);
        similarRestaurantBlockListView = (MyGridView) findViewById(R.id.groupon_detail_reviews_similar);
        locationGrouponBlockListAdapter = new GroupGridAdapter(this,
                restaurantList);
        similarRestaurantBlockListView
                .setAdapter(locationGrouponBlockListAdapter);
        similarRestaurantBlockListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        GrouponAble ga = restaurantList.get(position);
                        Intent intent = new Intent(mContext,
                                GrouponDetailActivity.class);
                        // The id goes under the same "groupon_id" key that initData reads.
                        intent.putExtra("groupon_id", ga.getId());
                        startActivity(intent);
                        // Finishing here makes each similar-merchant tap replace this screen
                        // rather than stack another detail screen on top of it.
                        finish();
                    }
                });

        titleText = (TextView) findViewById(R.id.groupon_restaurant_detail_title_text);
        backBtn = (ImageView) findViewById(R.id.groupon_restaurant_detail_title_back);
        xuzhi=(TextView)findViewById(R.id.group_detail_xuzhi);
    }

    private void initData() {
        showProgressDialog(getResources().getString(R.string.progressdialog_text));
        mHandler = new GrouponDetailHandler();
        // The id is both the request parameter and the suffix of the cache key, so each deal has
        // its own cache entry.
        final String grouponID = this.getIntent().getStringExtra("groupon_id");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", grouponID);
        // 先从缓存读取之前的数据
        final String grouponDetailCacheString = AppContext.getCache().getAsString(
                "cache_json_groupon_detail" + grouponID);
        // A cache hit fills the screen at once; the network request below still runs and, if
        // accepted, refills it with the fresh reply.
        if (grouponDetailCacheString != null) {
            GrouponDetail grouponDetail = JsonUtils.fromJson(
                    grouponDetailCacheString, GrouponDetail.class);
            Message msg = new Message();
            msg.what = DATA_REFRESH;
            msg.obj = grouponDetail.getResponse();
            mHandler.sendMessage(msg);

        }
        LogUtils.v("TAG", "http://api.travelguide.example/v1.0/groupon/detail?id="
                + grouponID);
        NetUtils.postStringReq("http://api.travelguide.example/v1.0/groupon/detail",
                params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        GrouponDetail grouponDetail = JsonUtils.fromJson(s,
                                GrouponDetail.class);
                        Meta meta = grouponDetail.getMeta();
                        // The fresh data is posted before the raw JSON text is cached, so the
                        // cache holds the text of the last accepted reply.
                        if ("ok".equals(meta.getStat())
                                && "200".equals(meta.getCode())) {
                            Message msg = new Message();
                            msg.what = DATA_REFRESH;
                            msg.obj = grouponDetail.getResponse();
                            mHandler.sendMessage(msg);
                            // 缓存当前的数据
                            AppContext.getCache().put(
                                    "cache_json_groupon_detail" + grouponID, s);
                        } else if (grouponDetailCacheString == null) {
                            mHandler.sendEmptyMessage(0);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Unlike a rejected reply, a transport error always posts 0, so the
                        // activity finishes even when cached data is on screen.
                        mHandler.sendEmptyMessage(0);
                        dissProgressDialog();
                        T.show(baseContext,
                                "网络出错了!请再次尝试!", Toast.LENGTH_SHORT);
                    }
                });
        // Runs right after the request is queued, before any reply arrives.
        mScrollView.smoothScrollTo(0, 0);
    }

    /**
     * Created in initData on the UI thread, before the cached message is sent, so every message is
     * handled on the main looper and may update the views.
     */
    class GrouponDetailHandler extends Handler {
        public GrouponDetailHandler() {
            super();
        }

        public GrouponDetailHandler(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DATA_REFRESH:
                    Groupon groupon = (Groupon) msg.obj;
                    titleText.setText(groupon.getTitle());
                    nameText.setText(groupon.getTitle());
                    // 再刷新list
                    mData.clear();
                    // Both lists are cleared before adding, so a network reply after a cached one
                    // replaces rows instead of duplicating them.
                    mData.addAll(groupon.getGroupons());
                    mAdapter.notifyDataSetChanged();

                    // 刷新相似商户
                    restaurantList.clear();
                    restaurantList.addAll(groupon.getList());
                    locationGrouponBlockListAdapter.notifyDataSetChanged();

                    Constants.imageLoader
                            .displayImage(
                                    groupon.getPhoto().getLarge_imgsrc(),
                                    foodImg, Constants.image_display_options);

                    xuzhi.setText(groupon.getFine_print());

                    // 最后展示商店地址地图
                    initOpenMap(groupon.getLocation());

                    break;
                default:
                    // 网络失败终止
                    AppManager.getAppManager().finishActivity();
                    break;
            }
            // Closes the dialog for every message; the error listener also dismisses it directly.
            dissProgressDialog();
        }
    }

    private MapView mapView;
    private MapController mapController;

    /**
     * Called on every DATA_REFRESH, so a cached reply followed by a fresh one sets up the same
     * MapView twice.
     */
    private void initOpenMap(Location location) {
        mapView = (MapView) findViewById(R.id.groupon_detail_map);
        //开源地图
        mapView.setTileSource(TileSourceFactory.MAPNIK);

        mapView.setMultiTouchControls(true);

        IMapController mapController = this.mapView.getController();
        mapController.setZoom(15);

        // 设置坐标
        double lat = 0.0,
                lng = 0.0;
        // Only null or empty strings fall back to 0.0; any other text goes straight to
        // Double.parseDouble.
        if (location.getLat()!=null&&!location.getLat().equals(""))
            lat = Double.parseDouble(location.getLat());
        if (location.getLng()!=null&&!location.getLng().equals(""))
            lng = Double.parseDouble(location.getLng());
        GeoPoint p = new GeoPoint(lat, lng);
        mapController.setCenter(p);

        // Places the shop marker at the same point the map is centred on.
        Constants.addCurrentMarker(mapView, p, location, this);
    }

}
