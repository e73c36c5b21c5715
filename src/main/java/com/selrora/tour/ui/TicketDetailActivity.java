/*
 * Shows one ticket's details, opened through ticketDetailIntent with the Ticket, city name and
 * country name as extras. initView builds the views and calls refreshTask, which GETs the detail
 * by ticket id. The endpoint, and the offer field shown in reviewsText, depend on whether the
 * country is "USA". On an ok/200 response it fills the text fields, adds photos to mData for the
 * pager, and records the location for the map screen. It also centres an osmdroid map on that
 * location. The photo list is posted to handler, which builds at most five indicator dots into
 * pointLayout and dotView and then dismisses the progress dialog. onPageSelected recolours those
 * same dots.
 */
package com.selrora.tour.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selrora.tour.R;
import com.selrora.tour.adapter.TicketPagerAdapter;
import com.selrora.tour.bean.base.Location;
import com.selrora.tour.bean.base.Meta;
import com.selrora.tour.bean.base.Ticket;
import com.selrora.tour.bean.base.TicketDetail;
import com.selrora.tour.bean.base.TicketDetailRoot;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.NetUtils;
import com.selrora.tour.util.T;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class TicketDetailActivity extends BaseActivity {

    private Ticket mTicket;
    private ViewPager mViewPager;
    private TicketPagerAdapter mTicketPagerAdapter;
    private LinearLayout pointLayout;
    /**
     * Indicator dots in page order, filled by handler and recoloured by onPageSelected; their
     * count is capped at five.
     */
    private List<View> dotView;
    private List<String> mData;
    private TextView titleText;
    private ImageView backImage;
    private RelativeLayout addressLayout;
    private Context context;
    private TextView ticketName, reviewsText, addressText, detailText, rpText;
    private MapView mapView;
    private ImageView ratingImage;
    /**
     * Filled with the detail response's location before the address row hands it to
     * SingleMapActivity, so a tap before the response arrives passes an empty list.
     */
    private List<Location> mLocations;//addMarker的数据源
    private String mCityName, mCountryName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_detail_activity);
        context = this;
        Intent intent = getIntent();
        // These keys must match the ones written in ticketDetailIntent. The ticket's id and
        // location are read in refreshTask without null checks.
        mTicket = (Ticket) intent.getSerializableExtra("Ticket");
        mCityName = intent.getStringExtra("CityName");
        mCountryName = intent.getStringExtra("CountryName");
        initView();

    }

    private void initView() {
        // The lists are created before the pager adapter and the listeners that use them, so later
        // additions only need a notifyDataSetChanged.
        mData = new ArrayList<String>();
        mLocations = new ArrayList<Location>();
        dotView = new ArrayList<View>();
        titleText = (TextView) findViewById(R.id.food_title_text);
        backImage = (ImageView) findViewById(R.id.food_title_back);
        titleText.setText(mCityName);//这里是传递过来的城市名
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mViewPager = (ViewPager) findViewById(R.id.ticket_viewpage);
        mTicketPagerAdapter = new TicketPagerAdapter(this, mData);
        mViewPager.setAdapter(mTicketPagerAdapter);
        pointLayout = (LinearLayout) findViewById(R.id.ticket_page_point);
        ticketName = (TextView) findViewById(R.id.ticket_detail_name);
        ratingImage = (ImageView) findViewById(R.id.ticket_detail_rating);
        reviewsText = (TextView) findViewById(R.id.ticket_detail_reviews);
        addressText = (TextView) findViewById(R.id.ticket_detail_location_address);
        detailText = (TextView) findViewById(R.id.ticket_detail_detail);
        rpText = (TextView) findViewById(R.id.ticket_detail_rp);
        addressLayout = (RelativeLayout) findViewById(R.id.ticket_detail_address_layout);
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleMapActivity.singleMapIntent(context, mLocations);
            }
        });

        //添加viewPager监听器
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Before any photos arrive, nothing is recoloured. Only the first five pages have
                // dots, so with 7 photos, selecting position 5 matches no dot index and all five
                // dots turn gray.
                if (mData.size() != 0) {
                    for (int i = 0; i < dotView.size(); i++) {
                        View view = dotView.get(i);
                        if (i == position) {
                            view.setBackgroundResource(R.drawable.white_round_bg);
                        } else {
                            view.setBackgroundResource(R.drawable.gray_round_bg);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        //加载网络数据
        refreshTask();
    }


    /**
     * 绘制开放地图
     *
     * @param location
     */
    private void initOpenMap(Location location) {
        mapView = (MapView) findViewById(R.id.ticket_detail_map);
        // Uses osmdroid's MAPNIK tile source and lets the user pinch to zoom.
        mapView.setTileSource(TileSourceFactory.MAPNIK);
        mapView.setMultiTouchControls(true);

        IMapController mapController = mapView.getController();
        mapController.setZoom(15);
        // A missing or empty coordinate defaults to 0; for example, lat "35.0" with lng "" gives
        // GeoPoint(35.0, 0). A non-numeric value makes parseDouble throw NumberFormatException.
        double lat = 0, lng = 0;
        if (location.getLat() != null && !location.getLat().equals("")) {
            lat = Double.parseDouble(location.getLat());
        }
        if (location.getLng() != null && !location.getLng().equals("")) {
            lng = Double.parseDouble(location.getLng());
        }
        GeoPoint point = new GeoPoint(lat, lng);

        mapController.setCenter(point);

        //添加Marker
        Constants.addCurrentMarker(mapView, point, location, context);
    }


    /**
     * 刷新任务
     */
    private void refreshTask() {
        showProgressDialog(getResources().getString(R.string.progressdialog_text));
        String url;

        // The coordinates come from the ticket passed in from the list, not from the detail
        // response, and only the USA URL uses them.
        String lat = mTicket.getLocation().getLat();
        String lng = mTicket.getLocation().getLng();
        if ("USA".equals(mCountryName)) {
            //如果是美国门票
            url = "http://api.travel.example/v1.0/ticket/detail?id=" + mTicket.getId() + "&lat=" + lat + "&lng=" + lng;
        } else {
            //否则为日本门票
            url = "http://api.travel.example/v1.0/japanticket/detail?id=" + mTicket.getId();
        }
        LogUtils.v("TAG", url);
        NetUtils.getStringReq(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The body is parsed into a TicketDetailRoot, whose meta decides between filling
                // the views and showing the retry message.
                TicketDetailRoot rdr = JsonUtils.fromJson(s, TicketDetailRoot.class);
                Meta meta = rdr.getMeta();
                if ("ok".equals(meta.getStat()) && "200".equals(meta.getCode())) {
                    TicketDetail td = rdr.getResponse();
                    ticketName.setText(td.getName());
                    ratingImage.setImageResource(Constants.getRatingImg("4.0"));
                    if ("USA".equals(mCountryName)) {
                        //如果是美国门票，就显示offer字段
                        reviewsText.setText(td.getOffer().getOffer());
                    } else {
                        //否则显示price字段
                        reviewsText.setText(td.getOffer().getPrice());
                    }
                    // The same location object is shown as text here, then kept for the map screen
                    // and used to centre the embedded map below.
                    addressText.setText(td.getLocation().getAddress());
                    detailText.setText(td.getTicket_name());
                    // This line shows the offer's offer field whatever the country, so for USA
                    // tickets it matches reviewsText.
                    rpText.setText(td.getOffer().getOffer());
                    final List<String> list = td.getPhoto();
                    mData.addAll(list);
                    mTicketPagerAdapter.notifyDataSetChanged();
                    //通知handler添加页面指示点
                    Message message = new Message();
                    message.obj = list;
                    handler.sendMessage(message);
                    mLocations.add(td.getLocation());
                    initOpenMap(td.getLocation());
                } else {
                    dissProgressDialog();
                    T.show(baseContext, "网络出错了!请再次尝试!", Toast.LENGTH_SHORT);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dissProgressDialog();
                T.show(baseContext, "网络出错了!请再次尝试!", Toast.LENGTH_SHORT);

            }
        });
    }

    /**
     * A Handler built with no Looper argument binds to the thread that creates it, which here is
     * the activity's main thread. The dot views are therefore added on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //添加页面指示点,最多5个
            List<String> list = (List<String>) msg.obj;
            // Caps the dots at five; for example, 8 photos give 5 dots and 3 photos give 3.
            int count = list.size() > 5 ? 5 : list.size();
            for (int i = 0; i < count; i++) {
                View view = new View(TicketDetailActivity.this);
                // Each dot is 20 by 20 pixels with a left margin of 25. After each dot comes a 10
                // by 10 spacer view that is not added to dotView, so dotView indexes still match
                // page positions.
                ViewGroup.MarginLayoutParams viewParams = new ViewGroup.MarginLayoutParams(20, 20);
                viewParams.leftMargin = 25;
                view.setLayoutParams(viewParams);
                view.setTag(i);
                // The first dot starts white to match the pager's initial page, position 0.
                if (i == 0) {
                    view.setBackgroundResource(R.drawable.white_round_bg);
                } else {
                    view.setBackgroundResource(R.drawable.gray_round_bg);
                }
                dotView.add(view);
                View nullView = new View(TicketDetailActivity.this);
                nullView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
                pointLayout.addView(view);
                pointLayout.addView(nullView);
            }
            dissProgressDialog();
        }
    };

    /**
     * Static launcher. Its extra keys "Ticket", "CountryName" and "CityName" are read back in
     * onCreate, and the Ticket must be Serializable to travel in the Intent.
     */
    public static void ticketDetailIntent(Context context,Ticket ticket,String cityName,String countryName) {
        Intent intent = new Intent(context, TicketDetailActivity.class);
        intent.putExtra("Ticket", ticket);
        intent.putExtra("CountryName",countryName);
        intent.putExtra("CityName",cityName);
        context.startActivity(intent);
    }

}
