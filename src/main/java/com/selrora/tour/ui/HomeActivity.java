/*
 * Runs the home screen of a city guide: a left sliding menu lists cities, a pager shows
 * recommendations for the chosen city, and three tiles open food, shopping and ticket screens for
 * it. The city list comes from the "cache_json_city" cache entry, or from a network request whose
 * successful response is then cached. The chosen city is held in itemData and its id is saved
 * under the "city_id" preference, so it can be restored on the next launch. refreshTask then fills
 * mData and the pager, and the handler rebuilds the page dots. Independently, GPS fixes are
 * reverse-geocoded and matched against the cached cities to set the menu's location label.
 */
package com.selrora.tour.ui;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.selrora.tour.AppContext;
import com.selrora.tour.R;
import com.selrora.tour.adapter.HomePageAdapter;
import com.selrora.tour.adapter.LeftMenuAdapter;
import com.selrora.tour.bean.CityList;
import com.selrora.tour.bean.RecommentList;
import com.selrora.tour.bean.base.City;
import com.selrora.tour.bean.base.Country;
import com.selrora.tour.bean.base.Meta;
import com.selrora.tour.bean.base.Recomment;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.NetUtils;
import com.selrora.tour.util.PreferenceUtils;
import com.selrora.tour.util.T;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Nearly all state is touched only from callbacks, and the same itemData, mData and
 * cityBtenToggleStatus are shared by the menu, the tiles, the network callbacks and the handler.
 */
public class HomeActivity extends BaseActivity {
    private String TAG = "HomeActivity";
    private ViewPager mViewPager;
    private HomePageAdapter pageAdapter;
    /**
     * Recommendations for the chosen city. refreshTask refills it and hands it to the pager
     * adapter, and the handler draws one dot per entry.
     */
    private List<Recomment> mData;
    /**
     * Page indicator dots in page order, so entry j belongs to pager page j. It is rebuilt by the
     * handler each time recommendations load.
     */
    private List<View> viewList;
    private LinearLayout pointLayout;
    private SlidingMenu slidingMenu;
    private View leftMenu;
    private GridView leftMenuGridView;
    private Button usaBtn, japanBtn;
    /**
     * False shows the USA cities in the menu, true the JAPAN ones.
     */
    private boolean cityBtenToggleStatus = false;

    private Context mContext;

    private ImageView foodImg, shoppingImg, ticketImg;
    private ImageView foodImgBg, shoppingImgBg, ticketImgBg;
    private TextView foodText, shoppingText, ticketText;
    private View food, shopping, ticket;
    private ImageView logoText;
    private TextView cityTextCn, cityTextEn;
    private ImageView rootImage;

    private View titleCityBtn;
    private TextView loctionText;
    /**
     * The chosen city. It stays null until it is restored from preferences in initData or picked
     * from the menu grid, and every tile click does nothing while it is null.
     */
    private City itemData;
    private ArrayList<City> cityList;

    /**
     * Stays null until the city list is parsed, from cache or network. Until then a country button
     * only changes cityBtenToggleStatus, which is applied when the adapter is created.
     */
    private LeftMenuAdapter leftMenuGridAda;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData writes into the views and the menu
        // grid it finds. registerGPS comes last because updateView writes to loctionText.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        mContext = this;
        initView();
        initData();
        registerGPS();
    }

    private void initView() {

        mData = new ArrayList<Recomment>();
        viewList = new ArrayList<View>();
        rootImage = (ImageView) findViewById(R.id.before_home_bg);
        mViewPager = (ViewPager) findViewById(R.id.home_viewpage);
        pageAdapter = new HomePageAdapter(this, mData);
        mViewPager.setAdapter(pageAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Highlights only the dot of the selected page. For example, with three pages and
                // page 1 selected, dots 0 and 2 get the gray background and dot 1 the white one.
                for (int j = 0; j < viewList.size(); j++) {
                    View view = viewList.get(j);
                    if (j == i) {
                        view.setBackgroundResource(R.drawable.white_round_bg);
                    } else {
                        view.setBackgroundResource(R.drawable.gray_round_bg);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        pointLayout = (LinearLayout) findViewById(R.id.page_point);

        // Inflated with no parent because the SlidingMenu, not the activity layout, becomes its
        // container.
        leftMenu = View.inflate(this, R.layout.left_menu, null);
        usaBtn = (Button) leftMenu.findViewById(R.id.left_menu_usa_btn);
        japanBtn = (Button) leftMenu.findViewById(R.id.left_menu_japan_btn);

        logoText = (ImageView) findViewById(R.id.home_logo_text);
        cityTextCn = (TextView) findViewById(R.id.home_city_name_cn);
        cityTextEn = (TextView) findViewById(R.id.home_city_name_en);

        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        // SLIDING_CONTENT makes only the content area slide, and margin touch mode means a drag
        // opens the menu only from the screen edge.
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setMenu(leftMenu);
        leftMenuGridView = (GridView) leftMenu.findViewById(R.id.left_menu_grid);

        loctionText = (TextView) leftMenu.findViewById(R.id.left_menu_location);
        // Placeholder label until updateView finds a matching city.
        loctionText.setText("暂无定位");
        titleCityBtn = findViewById(R.id.home_title_city_btn);

        food = findViewById(R.id.home_food);
        // Each tile is a container with the same child ids, so every lookup is made inside that
        // tile's view and not in the whole activity.
        foodText = (TextView) food.findViewById(R.id.home_round_item_text);
        foodText.setText(R.string.food);
        foodImg = (ImageView) food.findViewById(R.id.home_round_item_img);
        foodImg.setImageResource(R.drawable.home_icon_food);
        foodImgBg = (ImageView) food.findViewById(R.id.home_round_item_img_bg);
        foodImgBg.setImageResource(R.drawable.red_round_bg);

        shopping = findViewById(R.id.home_shopping);
        shoppingText = (TextView) shopping.findViewById(R.id.home_round_item_text);
        shoppingText.setText(R.string.shopping);
        shoppingImg = (ImageView) shopping.findViewById(R.id.home_round_item_img);
        shoppingImg.setImageResource(R.drawable.home_icon_shopping);
        shoppingImgBg = (ImageView) shopping.findViewById(R.id.home_round_item_img_bg);
        shoppingImgBg.setImageResource(R.drawable.green_round_bg);

        ticket = findViewById(R.id.home_ticket);
        ticketText = (TextView) ticket.findViewById(R.id.home_round_item_text);
        ticketText.setText(R.string.ticket);
        ticketImg = (ImageView) ticket.findViewById(R.id.home_round_item_img);
        ticketImg.setImageResource(R.drawable.home_icon_tickets);
        ticketImgBg = (ImageView) ticket.findViewById(R.id.home_round_item_img_bg);
        ticketImgBg.setImageResource(R.drawable.blue_round_bg);

        titleCityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same button both opens and closes the menu.
                slidingMenu.toggle();
            }
        });

        food.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tiles are inert until a city is chosen. The food and ticket screens get the
                // whole City as a serializable extra under "city".
                if (itemData != null) {
                    Intent intent = new Intent(mContext, FoodActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("city", itemData);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemData != null) {
                    // The choice follows the chosen city's country, not the menu's country toggle.
                    // The Japan shop screen receives only the Chinese city name, not the whole
                    // City.
                    if ("JAPAN".equals(itemData.getCountry())) {
                        Intent intent = new Intent(mContext, JapanShopActivity.class);
                        intent.putExtra("CityName", itemData.getCity_cn());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, ShopActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("city", itemData);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });
        ticket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemData != null) {
                    Intent intent = new Intent(mContext, TicketActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("city", itemData);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        usaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before the call because cityBtenToggle reads it to pick both the
                // filter and the button colours.
                cityBtenToggleStatus = false;
                cityBtenToggle();
            }
        });

        japanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cityBtenToggleStatus = true;
                cityBtenToggle();
            }
        });
    }

    /**
     * Restyles the two country buttons, giving the active one a purple background and white text,
     * and filters the grid by the country string "JAPAN" or "USA". With no adapter yet, neither
     * the filter nor the colours change.
     */
    private void cityBtenToggle() {
        if (leftMenuGridAda != null) {
            if (cityBtenToggleStatus) {
                leftMenuGridAda.getFilter().filter("JAPAN");
                usaBtn.setBackgroundResource(R.color.white);
                japanBtn.setBackgroundResource(R.color.purple);
                usaBtn.setTextColor(getResources().getColor(R.color.black));
                japanBtn.setTextColor(getResources().getColor(R.color.white));
            } else {
                usaBtn.setBackgroundResource(R.color.purple);
                japanBtn.setBackgroundResource(R.color.white);
                usaBtn.setTextColor(getResources().getColor(R.color.white));
                japanBtn.setTextColor(getResources().getColor(R.color.black));
                leftMenuGridAda.getFilter().filter("USA");
            }

        }
    }

    /**
     * Loads recommendations for itemData, which must be non-null, and shows a progress dialog that
     * every outcome dismisses. Only a meta with stat "ok" and code "200" updates the screen; any
     * other status, and any network error, shows the same toast.
     */
    private void refreshTask() {
        showProgressDialog("正在加载,请稍后...");
        // Spaces in the country or city become %20, so a city "New York" is sent as
        // city=New%20York.
        String url = ("http://api.travelapp.example/v1.0/recomment/conditions?country=" + itemData.getCountry() + "&city=" + itemData.getCity() + "&limlit=2").replaceAll(" ", "%20");
        NetUtils.getStringReq(url, new Response.Listener<String>() {
            public void onResponse(String response) {
                // The list is cleared before the status check, so after a non-ok status it stays
                // empty.
                mData.clear();
                RecommentList recommentList = JsonUtils.fromJson(response, RecommentList.class);
                Meta meta = recommentList.getMeta();
                if ("ok".equals(meta.getStat()) && "200".equals(meta.getCode())) {
                    List<Recomment> list;
                    list = recommentList.getResponse().getList();
                    mData.addAll(list);
                    // A fresh adapter resets the pager to its first page, which matches the
                    // handler marking dot 0 as selected.
                    pageAdapter = new HomePageAdapter(mContext, mData);
                    mViewPager.setAdapter(pageAdapter);
                    // The city's background image comes from the same response and is shown in the
                    // full-screen image behind the pager.
                    Constants.imageLoader.displayImage(recommentList.getResponse().getCity().getImage_bg(), rootImage, new Constants.AnimateFirstDisplayListener());
                    dissProgressDialog();

                    // Dot drawing is posted to the handler after mData and the pager are updated,
                    // because the handler counts the dots from mData.
                    Message message = new Message();
                    message.obj = list;
                    handler.sendMessage(message);
                } else {
                    dissProgressDialog();
                    T.show(baseContext, "网络出错了!请再次尝试!", 0);
                }
            }
        }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError error) {
                dissProgressDialog();
                T.show(baseContext, "网络出错了!请再次尝试!", 0);
            }
        });
    }

    /**
     * Created with no looper argument, so it runs on the thread that created the activity. It
     * rebuilds the dots from mData.size(). For three recommendations, pointLayout gets six
     * children (each 20 by 20 dot followed by a 10 by 10 spacer), while viewList holds only the
     * three dots.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            pointLayout.removeAllViews();
            viewList.clear();
            for (int i = 0; i < mData.size(); i++) {
                View view = new View(HomeActivity.this);
                // ViewGroup.MarginLayoutParams(宽度，高度)
                ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(20, 20);
                // 设置离左边间距
                mlp.leftMargin = 25;
                view.setLayoutParams(mlp);
                // The tag records the dot's page index.
                view.setTag(i);
                // 第一个点为选中状态
                if (i == 0) {
                    view.setBackgroundResource(R.drawable.white_round_bg);
                } else {
                    view.setBackgroundResource(R.drawable.gray_round_bg);
                }

                View nullVi = new View(HomeActivity.this);
                ViewGroup.LayoutParams nullLp = new ViewGroup.LayoutParams(10, 10);
                nullVi.setLayoutParams(nullLp);
                pointLayout.addView(view);
                pointLayout.addView(nullVi);
                viewList.add(view);
            }
            // Dismisses the dialog again, in addition to the dismissal in refreshTask.
            dissProgressDialog();
        }

    };

    /**
     * Restores the saved city, then installs the menu's item listener, then builds the menu
     * adapter. If a city id is saved but the city list is not cached, nothing is restored and the
     * tiles stay inert until the user picks a city.
     */
    private void initData() {
        String city_id = PreferenceUtils.getPrefString(mContext, "city_id", "");
        String content = AppContext.getCache().getAsString("cache_json_city");
        // An empty saved id means no city has ever been picked, and only a short prompt is shown.
        if (!city_id.equals("")) {
            if (content != null) {
                CityList bean = JsonUtils.fromJson(content, CityList.class);

                // Every city whose getCity() equals the saved id is applied in turn, and each
                // match updates the title and starts refreshTask.
                for (City c : getCities(bean)) {
                    if (c.getCity().equals(city_id)) {
                        itemData = c;

                        // Setting the flag before the adapter is built below makes the menu open
                        // on the Japanese list when the restored city is in Japan.
                        if (itemData.getCountry().equals("JAPAN")) {
                            cityBtenToggleStatus = true;
                        }
                        logoText.setVisibility(View.GONE);
                        cityTextEn.setText(itemData.getCity());
                        cityTextEn.setVisibility(View.VISIBLE);
                        cityTextCn.setText(itemData.getCity_cn());
                        cityTextCn.setVisibility(View.VISIBLE);
                        refreshTask();
                    }
                }
            }
        } else {
            T.showShort(mContext, "请选择城市");
        }


        leftMenuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The city is taken from the adapter at the clicked position and saved, so the
                // next launch restores it in the block above.
                itemData = leftMenuGridAda.getItem(i);
                PreferenceUtils.setPrefString(mContext, "city_id", itemData.getCity());
                logoText.setVisibility(View.GONE);
                cityTextEn.setText(itemData.getCity());
                cityTextEn.setVisibility(View.VISIBLE);
                cityTextCn.setText(itemData.getCity_cn());
                cityTextCn.setVisibility(View.VISIBLE);
                // Closes the menu before loading, so the progress dialog shows over the home
                // content.
                slidingMenu.toggle();
                refreshTask();
            }
        });


        // Reuses the cache string read at the top of this method rather than reading it again.
        if (content != null) {
            CityList bean = JsonUtils.fromJson(content, CityList.class);
            cityList = getCities(bean);
            leftMenuGridAda = new LeftMenuAdapter(mContext, cityList);
            leftMenuGridView.setAdapter(leftMenuGridAda);
            if (cityBtenToggleStatus) {
                leftMenuGridAda.getFilter().filter("JAPAN");
            } else {
                leftMenuGridAda.getFilter().filter("USA");
            }
        } else {
            String url = "http://api.travelapp.example/v1.1/misc/citys";
            // Used only when there is no cached list. On success the adapter is built and filtered
            // exactly as in the cached branch.
            NetUtils.postStringReq("HomeActivity", url, new Response.Listener<String>() {
                public void onResponse(String response) {

                    try {
                        CityList bean = JsonUtils.fromJson(response, CityList.class);
                        Meta meta = bean.getMeta();
                        if ("ok".equals(meta.getStat()) && "200".equals(meta.getCode())) {
                            cityList = getCities(bean);
                            leftMenuGridAda = new LeftMenuAdapter(mContext, cityList);
                            leftMenuGridView.setAdapter(leftMenuGridAda);
                            // 缓存48小时
                            AppContext.getCache().put("cache_json_city", response, 172800);

                            if (cityBtenToggleStatus) {
                                leftMenuGridAda.getFilter().filter("JAPAN");
                            } else {
                                leftMenuGridAda.getFilter().filter("USA");
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure is only logged, so the menu stays empty with no toast.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                public void onErrorResponse(VolleyError error) {
                    dissProgressDialog();
                    T.show(baseContext, "网络出错了!请再次尝试!", 0);
                }
            });
        }

    }

    public LocationManager lm;

    /**
     * Does nothing but show a toast when the GPS provider is off. Otherwise it first shows the
     * last known location from the best enabled provider for getCriteria, then listens to GPS
     * status and GPS location updates.
     */
    private void registerGPS() {
        // 获取系统LocationManager服务
        String serviceName = Context.LOCATION_SERVICE;

        // lm is kept in a field because the listeners and onDestroy use the same manager.
        lm = (LocationManager) this.getSystemService(serviceName);
        // 检查GPS是否开启
        boolean okGps = lm
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (okGps) {
            // 获取最佳定位方式的最后已知位置
            String provider = lm.getBestProvider(getCriteria(), true);
            Location location = lm.getLastKnownLocation(provider);
            updateView(location);

            // 监听状态
            lm.addGpsStatusListener(listener);
            // 绑定监听，有4个参数
            // 参数1，设备：有GPS_PROVIDER和NETWORK_PROVIDER两种
            // 参数2，位置信息更新周期，单位毫秒
            // 参数3，位置变化最小距离，单位米
            // 参数4，监听

            // 10秒更新一次，或最小位移变化超过20米更新一次
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 20,
                    locationListener);
        } else {
            // 提示用户开启定位服务
            Toast.makeText(this, "请开启GPS导航...", Toast.LENGTH_SHORT).show();
        }
    }


    // 位置监听
    private LocationListener locationListener =
            new LocationListener() {
                /**
                 * 位置信息变化时触发
                 */
                public void onLocationChanged(Location location) {
                    // Each fix refreshes the label before its details are logged.
                    updateView(location);
                    LogUtils.i(TAG, "时间：" + location.getTime());
                    LogUtils.i(TAG, "经度：" + location.getLongitude());
                    LogUtils.i(TAG, "纬度：" + location.getLatitude());
                    LogUtils.i(TAG, "海拔：" + location.getAltitude());

                }

                /**
                 * GPS状态变化时触发
                 */
                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    // 当前状态
                    switch (status) {
                        // GPS状态为可见时
                        case LocationProvider.AVAILABLE:
                            // Status changes are only logged and never change the label.
                            LogUtils.i(TAG, "当前GPS状态为可见状态");
                            break;
                        // GPS状态为服务区外时
                        case LocationProvider.OUT_OF_SERVICE:
                            LogUtils.i(TAG, "当前GPS状态为服务区外状态");
                            break;
                        // GPS状态为暂停服务时
                        case LocationProvider.TEMPORARILY_UNAVAILABLE:
                            LogUtils.i(TAG, "当前GPS状态为暂停服务状态");
                            break;
                    }
                }

                /**
                 * GPS开启时触发
                 */
                @Override
                public void onProviderEnabled(String provider) {
                    // Reads the provider's last known location again so the label updates as soon
                    // as the provider is switched on.
                    Location location = lm.getLastKnownLocation(provider);
                    updateView(location);
                }

                /**
                 * GPS禁用时触发
                 */
                @Override
                public void onProviderDisabled(String provider) {
                    // Passing null makes updateView reset the label to its placeholder.
                    updateView(null);
                }


            };
    /**
     * 状态监听
     */
    GpsStatus.Listener listener = new GpsStatus.Listener() {
        // Only logs GPS events, and nothing on screen depends on it.
        public void onGpsStatusChanged(int event) {
            switch (event) {
                // 第一次定位
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    LogUtils.i(TAG, "第一次定位");
                    break;
                // 卫星状态改变
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    LogUtils.i(TAG, "卫星状态改变");
                    // 获取当前状态
                    GpsStatus gpsStatus = lm.getGpsStatus(null);
                    // 获取卫星颗数的默认最大值
                    int maxSatellites = gpsStatus.getMaxSatellites();
                    // 创建一个迭代器保存所有卫星
                    Iterator<GpsSatellite> iters = gpsStatus.getSatellites()
                            .iterator();
                    // The loop only counts satellites and never reads them. Counting stops when
                    // the iterator ends or once count has passed maxSatellites.
                    int count = 0;
                    while (iters.hasNext() && count <= maxSatellites) {
                        iters.next();
                        count++;
                    }
                    LogUtils.i(TAG, "搜索到：" + count + "颗卫星");
                    break;
                // 定位启动
                case GpsStatus.GPS_EVENT_STARTED:
                    LogUtils.i(TAG, "定位启动");
                    break;
                // 定位结束
                case GpsStatus.GPS_EVENT_STOPPED:
                    LogUtils.i(TAG, "定位结束");
                    break;
            }
        }
    };


    /**
     * 实时更新文本内容
     */
    private void updateView(Location location) {
        // With a location, the label changes only when geocoding returns at least one address. An
        // exception or an empty result leaves the previous label in place, while a null location
        // resets it.
        if (location != null) {
            Geocoder geocoder = new Geocoder(mContext, Locale.CHINA);

            List<Address> result = null;
            try {
                // The Locale.CHINA geocoder returns up to five addresses for the coordinates, but
                // only the first one is used below.
                result = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 5);
            } catch (Exception e) {
                e.printStackTrace();

            }
            LogUtils.e(TAG, (result == null ? 0 : result.size()) + "");

            if (result != null && result.size() > 0) {
                LogUtils.e(TAG, result.get(0).getCountryName());
                // A missing or empty country name is treated as no fix.
                if (result.get(0).getCountryName() == null || result.get(0).getCountryName().equals("")) {
                    loctionText.setText("暂无定位");
                } else {
                    // Matching uses the cached JSON, not the in-memory cityList, so a list that
                    // came from the network is only used here once it has been cached.
                    String content = AppContext.getCache().getAsString("cache_json_city");
                    CityList bean = JsonUtils.fromJson(content, CityList.class);
                    String cityName = "暂无定位";
                    // The address's locality is compared with each cached city's g_city. If
                    // several match, the last match wins. With no match, or no cached list yet,
                    // the label shows "暂无定位".
                    for (int i = 0; bean != null && i < getCities(bean).size(); i++) {
                        if (getCities(bean).get(i).getG_city().equals(result.get(0).getLocality())) {
                            cityName = getCities(bean).get(i).getG_city();
                        }
                    }
                    loctionText.setText("" + cityName);
                }

            }
        } else {
            loctionText.setText("暂无定位");
        }
    }

    /**
     * 返回查询条件
     */
    private Criteria getCriteria() {
        // Asks for fine accuracy at low power with no cost, speed, bearing or altitude.
        // getBestProvider uses this only for the first reading in registerGPS, and later updates
        // always come from GPS.
        Criteria criteria = new Criteria();
        // 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // 设置是否要求速度
        criteria.setSpeedRequired(false);
        // 设置是否允许运营商收费
        criteria.setCostAllowed(false);
        // 设置是否需要方位信息
        criteria.setBearingRequired(false);
        // 设置是否需要海拔信息
        criteria.setAltitudeRequired(false);
        // 设置对电源的需求
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    @Override
    protected void onDestroy() {
        // Stops location updates so the listener does not outlive the activity.
        super.onDestroy();
        // 取消监听器
        if (lm != null) {
            lm.removeUpdates(locationListener);
        }
    }

    /**
     * Every city of every country of the list, in the list's order.
     */
    private static ArrayList<City> getCities(CityList bean) {
        // Flattens the per-country lists into one list in order. For example, a country with three
        // cities followed by one with two gives five cities, and the two countries' cities are not
        // interleaved. bean and its response must be non-null.
        ArrayList<City> cities = new ArrayList<City>();
        for (Country country : bean.getResponse().getLists()) {
            cities.addAll(country.getmList());
        }
        return cities;
    }
}
