/*
 * Shows points of interest for one city on an osmdroid map, with a ViewPager of detail fragments
 * whose pages line up with the map markers. The int mStyle picks the mode: restaurant or scenic
 * lists with filter popups, shop or untyped lists, favourites, or one fixed point. onCreate reads
 * arguments and coordinates, onCreateView builds the map and pager and calls initArguments to set
 * the query fields, and onViewCreated either places the single marker or calls initFilter.
 * initFilter fetches filter options and then getFilteredPoiList, while pan and zoom events call
 * moveFilteredPoiList to append points in the visible area. mPoiList, mPoiFragments and
 * mMarkerList share indices, so a marker tap selects a page and a page selection highlights its
 * marker; a broadcast can switch the mode at runtime.
 */
package com.selrora.tour.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.adapter.POIdetailAdapter;
import com.selrora.tour.adapter.PopListAdapter;
import com.selrora.tour.adapter.PopListCategoryAdapter;
import com.selrora.tour.bean.FavoriteResult;
import com.selrora.tour.bean.POIResult;
import com.selrora.tour.bean.RestaurantOption;
import com.selrora.tour.bean.ScenicFilterResult;
import com.selrora.tour.bean.base.FavoriteUnit;
import com.selrora.tour.bean.base.KeyValueBean;
import com.selrora.tour.bean.base.POI;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.constant.MapIcon;
import com.selrora.tour.ui.PopupwindowMore;
import com.selrora.tour.util.FileUtils;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.T;
import com.selrora.tour.util.UIUtils;
import com.selrora.tour.view.EnhancedMapView;
import com.selrora.tour.view.PopupInfoWindow;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.SimpleLocationOverlay;

/**
 * Acts as its own listener for marker taps, filter-bar and button clicks, map pan and zoom changes
 * reported by EnhancedMapView, and pager page changes. It also receives navigation clicks passed
 * in from each POIdetailFragment through addNavigationClickListener.
 */
public class MapFragment2 extends Fragment implements Marker.OnMarkerClickListener,
        View.OnClickListener,EnhancedMapView.OnDragStatusChangeListener,
        ViewPager.OnPageChangeListener{
    private static final String TAG = MapFragment2.class.getSimpleName();
    private Context mContext;
    private Resources mResource;
    private EnhancedMapView mMapView;
    /**
     * This is the map's own overlay list, taken once in onCreateView. Clearing it or adding to it
     * changes what the map draws after the next invalidate. Several paths clear it completely,
     * which removes every marker and the location overlay together.
     */
    private List<Overlay> mOverlays;
    private LinearLayout mFilterBar;
    private ImageView mImgLocale,mImgCategory,mImgOrder,mImgLocation,mImgMore;

    private ListView fatherListView,childListView;
    private LinearLayout fatherLayout;
    /**
     * Single-list adapter used by the scenic popup (style 4). It is replaced each time that popup
     * is built, so it holds only the most recently shown list.
     */
    PopListAdapter popListAdapter = null;
    /**
     * Right-hand list adapter of the restaurant popup (style 3). It holds areas, orders or the
     * children of the selected category, depending on which filter opened the popup.
     */
    private PopListAdapter popupChildAda;
    private PopListCategoryAdapter popupFatherAda;
    private ViewPager mPager;

    private RelativeLayout mLocationBarContainer;
    private RelativeLayout mLocaleRelative,mRestaurantRelative,mOrderRelative;
    private TextView mTxtArea,mTxtCategory,mTxtOrder;
    /**
     * Full display size in pixels, read once in onCreate. getLatLng uses it as the bottom-right
     * pixel when it turns the visible region into coordinates.
     */
    private int mScreenWidth,mScreenHeight;
    private int mDensityDpi;
    /**
     * Screen density scale factor. displayOffPoiIcon, displayOnPoiIcon and onLoadingFailedForIcon
     * compare it against 1.8 and 2.5 to decide how far to shrink marker icons.
     */
    private float mDensity;
    /**
     * Index of the category last tapped in the left list of the restaurant popup. It stays 0 until
     * the first tap. It tells the child-list handlers, and the filter-bar toggle, which category's
     * children are shown.
     */
    private int popupPosition;

    private String mLlat, mLlng, mRlat, mRlng;//bounds of the visible map: top-left (l) and bottom-right (r)

    //领区，菜品，排序
    public static final String FILTER_INDEX_AREAS = "areas";
    /**
     * These three keys name which filter a popup edits. They pick the data source in initPop and
     * initPopForScene, and they are passed to the list adapters.
     */
    public static final String FILTER_INDEX_CATEGORYS = "categorys";
    public static final String FILTER_INDEX_ORDERS = "orders";
    /**
     * These are the current query values sent as locale, category, order and type to the search
     * endpoints. mOrder starts as "0". initFilter overwrites them with server defaults, and popup
     * selections overwrite them one at a time.
     */
    private String mLocale = "",mCategory="",mType = "",mOrder = "0";
    /**
     * Page and page size for the search requests. initArguments sets page 1 and a limit of 15, or
     * 25 for style 2. getFilteredPoiList stores whatever it is called with, so moveFilteredPoiList
     * reuses the last values.
     */
    private int mPage;
    private int mLimit;
    private double mLocationLat, mLocationLng;//我的位置
    private double mDestinationLat, mDestinationLng;//目的地

    private String mCurrentCountryEn;
    private String mCityCh;//每个城市中文名
    private String mCityEn;//每个城市英文名
    /**
     * Restaurant filter options from the last style-3 options response. initPop and the filter-bar
     * click handler read it directly, so those popups can only open after that response has
     * arrived.
     */
    private RestaurantOption mFilterResult;//筛选结果
    private String mURL_filter_options;//获取筛选的api
    /**
     * The mode number. 2 is an untyped list and 3, 4 and 5 are restaurant, scene and shop lists. 6
     * shows favourites and 7 to 10 show one fixed point; 0 only hides the filter bar. It is set
     * from the arguments in onCreate and can be replaced by MapBroadcastReceiver.
     */
    private int mStyle;
    private GeoPoint mCityPoint;//每个城市的经纬度
    private GeoPoint mFilterPoint;//筛选的经纬度
    private GeoPoint mSinglePoint;//单个位置
    private ImageView mImgNavigation;

    /**
     * Scenic filter options from the last style-4 options response. initPopForScene reads its
     * categorys and orders lists.
     */
    private ScenicFilterResult mScenicFilterResult;
    /**
     * The marker whose POI is currently highlighted. reactionToMarker uses it to switch the
     * previous marker back to its off icon, and updateMapView(), moveFilteredPoiList and the more
     * button use it as well.
     */
    private Marker mLastMarker;
    private MapBroadcastReceiver mapBroadcastReceiver;
    /**
     * One PopupWindow is created in onCreateView and reused by every filter menu. Each initPop or
     * initPopForScene call replaces its content view, item listeners and dismiss listener.
     */
    private PopupWindow mPopupWindow;

    /**
     * Starting zoom applied in onCreateView. initArguments later assigns 17 for styles 3, 4 and 5,
     * but that runs after the zoom has already been set.
     */
    private int mZoomRatio = 15;

    /**
     * Favourites from the last non-empty favourite/list response. The style-6 branch of initFilter
     * matches mPoiList entries against it by building a FavoriteUnit with the POI's id and calling
     * contains.
     */
    private List<FavoriteUnit> mFavoriteList = new ArrayList<FavoriteUnit>();
    /**
     * Listens for the action registered in onActivityCreated and switches the fragment to the mode
     * carried in the intent extra. Setting mIsNavigationImgVisible first makes the more button
     * visible for styles 0, 3, 4 and 5 from then on.
     */
    public class MapBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.kaiyuan.tour.ui.MapViewActivity2")){
                mStyle = intent.getIntExtra("MapViewActivity2_Type", 0);
                mIsNavigationImgVisible = true;
                // initArguments resets the type, page and limit for the new mode and toggles the
                // filter bar. It reuses the current locale, category and order values. It does not
                // move the map centre.
                initArguments(mStyle);
                if(mStyle != 6){// style 6 draws when its favourites arrive (loadFavoriteData)
                    initFilter();
                }
            }
        }
    }
    /**
     * Rotating start page chosen by getIndexOfViewPager each time a fresh search result is shown.
     */
    private int mIndexOfFragmentsInViewPager = 0;
    /**
     * Scratch list holding the POIs from the latest viewport search. It is cleared at the start of
     * each response before the new points are merged into mPoiList.
     */
    private List<POI> mMovePOIs = new ArrayList<POI>();
    /**
     * Index-aligned with mPoiFragments and mMarkerList: entry i is the POI behind page i and
     * marker i. Any change must touch all three lists in the same order, or onMarkerClick and
     * onPageSelected will pair the wrong page and marker.
     */
    private List<POI> mPoiList = new ArrayList<POI>();
    /**
     * Pages for the pager, one POIdetailFragment per POI. The adapter is given this list in
     * onCreateView; later code edits it and then calls notifyDataSetChanged.
     */
    private List<Fragment> mPoiFragments;
    private POIdetailAdapter mPagerAdapter;
    private List<Marker> mMarkerList = new ArrayList<Marker>();
    /**
     * Stays false until MapBroadcastReceiver sets it. initArguments shows the more button for
     * styles 0, 3, 4 and 5 only when it is true.
     */
    private boolean mIsNavigationImgVisible = false;
    public MapFragment2() {
        // Required empty public constructor
    }


    /**
     * The type values sent as the "type" query parameter. onLoadingFailedForIcon also matches them
     * against POI._type to pick a fallback pin.
     */
    public static final String TYPE_SCENE = "scene";
    public static final String TYPE_RESTAURANT = "restaurant";
    public static final String TYPE_SHOP = "shop";


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Context and resources are cached here. The map, popups, network callbacks and icon
        // scaling use these fields instead of calling getActivity again.
        mContext = getActivity();
        mResource = this.getResources();
        // Screen metrics come from the default display. The width and height later bound the
        // viewport query, and density drives icon scaling.
        WindowManager windowManger = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManger.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        mDensityDpi = metrics.densityDpi;
        mDensity = metrics.density;
        LogUtils.e(TAG, "densityDpi=" + metrics.densityDpi + " density" + metrics.density);
        // Without arguments every coordinate field stays null, and the mode stays 0.
        Bundle bundle= this.getArguments();
        if(bundle!=null){
            mCurrentCountryEn = bundle.getString("MapFragment2_CountryEn","");
            mCityCh = bundle.getString("MapFragment2_CityCh");
            mCityEn = bundle.getString("MapFragment2_CityEn");
            String cityLatStr = bundle.getString("MapFragment2_CityLat");
            String cityLngStr = bundle.getString("MapFragment2_CityLng");

            LogUtils.e(TAG, "bundle cityLatStr=" + cityLatStr + "cityLngStr=" + cityLngStr);
            mStyle = bundle.getInt("MapFragment2_stype", 0);

            // Double.valueOf throws on a null or malformed string, and a missing argument reaches
            // the catch that way. In that case the city point falls back to a fixed coordinate.
            mCityPoint = null;
            try {
                Double cityLat = Double.valueOf(cityLatStr);
                Double cityLng = Double.valueOf(cityLngStr);
                mCityPoint = new GeoPoint(cityLat,cityLng);
            } catch (Exception e) {
                e.printStackTrace();
                mCityPoint = new GeoPoint(34.0522, -118.2436);
            }

            // The filter point is where the map is first centred. If it cannot be parsed it falls
            // back to the city point, so it is never null once a bundle was present.
            String mFilterLat = bundle.getString("MapFragment2_filter_Lat");
            String mFilterLng = bundle.getString("MapFragment2_filter_Lng");
            mFilterPoint = null;
            try {
                Double filterLat = Double.valueOf(mFilterLat);
                Double filterLng = Double.valueOf(mFilterLng);
                mFilterPoint = new GeoPoint(filterLat,filterLng);
            } catch (Exception e) {
                e.printStackTrace();
                mFilterPoint = mCityPoint;
            }
            // Only the single-point modes 7 to 10 read a centre point. If it is missing or
            // unparseable the marker goes on the city point instead.
            switch(mStyle){
                case 7:
                case 8:
                case 9:
                case 10:
                    String latStr = bundle.getString("argument_mapview_fragment_center_point_lat");
                    String lngStr = bundle.getString("argument_mapview_fragment_center_point_lng");

                    try {
                        Double pointLat = Double.parseDouble(latStr);
                        Double pointLng = Double.parseDouble(lngStr);
                        mSinglePoint = new GeoPoint(pointLat,pointLng);
                    } catch (Exception e) {
                        mSinglePoint = mCityPoint;
                    }
                    break;
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Created here before any filter is opened, so the click handlers can call isShowing on it
        // without a null check. It spans the full width and wraps its content height.
        mPopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = inflater.inflate(R.layout.fragment_map2_layout, null);

        mLocationBarContainer = (RelativeLayout)view.findViewById(R.id.fragment2_location_bar_container);

        mFilterBar = (LinearLayout)view.findViewById(R.id.fragment2_filter_bar);
        mLocaleRelative = (RelativeLayout)view.findViewById(R.id.fragment2_locale_relative);
        mRestaurantRelative = (RelativeLayout)view.findViewById(R.id.fragment2_restaurant_relative);
        mOrderRelative = (RelativeLayout)view.findViewById(R.id.fragment2_order_relative);

        mImgLocale = (ImageView)view.findViewById(R.id.fragment2_locale_img);
        mImgCategory = (ImageView)view.findViewById(R.id.fragment2_restaurant_img);
        mImgOrder = (ImageView)view.findViewById(R.id.fragment2_order_img);

        mTxtArea = (TextView)view.findViewById(R.id.fragment2_locale_title);
        mTxtCategory = (TextView)view.findViewById(R.id.fragment2_restaurant_title);
        mTxtOrder = (TextView)view.findViewById(R.id.fragment2_order_title);

        mImgLocation = (ImageView)view.findViewById(R.id.fragment2_location);
        mImgMore = (ImageView)view.findViewById(R.id.fragment2_more);
        mMapView = (EnhancedMapView)view.findViewById(R.id.fragment2_map);
        // Uses the standard OpenStreetMap tile source, with pinch zoom and the built-in zoom
        // buttons enabled.
        mMapView.setTileSource(TileSourceFactory.MAPNIK);
        mMapView.setMultiTouchControls(true);
        ///设置地图放大和缩小按钮
        mMapView.setMultiTouchControls(true);
        mMapView.setBuiltInZoomControls(true);
        // Taken after the map view is inflated. Every later marker change goes through this list.
        mOverlays = mMapView.getOverlays();
        // The first centre is mFilterPoint, which onCreate has already set to the filter point or
        // the city point.
        mMapView.getController().setCenter(mFilterPoint);
        mMapView.getController().setZoom(mZoomRatio);

        // Keeps a persistent drawing cache for the map. onDestroy releases it with
        // destroyDrawingCache.
        mMapView.setDrawingCacheEnabled(true);
        mMapView.buildDrawingCache(true);
        mMapView.setAlwaysDrawnWithCacheEnabled(true);
        mMapView.setPersistentDrawingCache(MapView.PERSISTENT_ALL_CACHES);

        /*初始化前景fragment*/
        mPager = (ViewPager) view.findViewById(R.id.fragment2_pager);
        FragmentManager fragmentManager = getFragmentManager();
        mPoiFragments = new ArrayList<Fragment>();
        // The pager adapter is built on the shared fragment list. After getFilteredPoiList and
        // moveFilteredPoiList edit that list they call notifyDataSetChanged so the pages follow.
        mPagerAdapter = new POIdetailAdapter(fragmentManager,mPoiFragments);
        mPager.setAdapter(mPagerAdapter);
        // Page changes drive marker highlighting through onPageSelected, and onMarkerClick changes
        // pages. The pager is therefore the single place where selection happens.
        mPager.setOnPageChangeListener(this);


        mLocaleRelative.setOnClickListener(this);
        mRestaurantRelative.setOnClickListener(this);
        mOrderRelative.setOnClickListener(this);
        mImgLocation.setOnClickListener(this);
        mImgMore.setOnClickListener(this);
        // Pan and zoom callbacks land in onPanChange and onZoomChange, which both call
        // moveFilteredPoiList.
        mMapView.setOnDragStatusChangeListener(this);


        // Runs once the views exist, because initArguments toggles the filter bar and more button.
        // It sets mType, mPage and mLimit before onViewCreated starts the first request.
        initArguments(mStyle);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.e(TAG, "mLlat=" + mLlat + " mLlng=" + mLlng + " mRlat=" + mRlat + " mRlng=" + mRlng);
        // Single-point modes only place a marker and record a destination. Every other mode starts
        // loading through initFilter.
        switch(mStyle){
            case 7:
            case 8:
            case 9:
            case 10:
                // This marker gets no click listener, info window or pager page. It is not in
                // mMarkerList, so marker-list loops and pager selection never see it.
                Marker marker = new Marker(mMapView);
                marker.setTitle("detail");
                marker.setPosition(mSinglePoint);

                mOverlays.add(marker);

                // Storing the point as the destination lets the navigation action route to it
                // without a page being selected.
                mDestinationLat = mSinglePoint.getLatitude();
                mDestinationLng = mSinglePoint.getLongitude();
                break;
            default:
                // For styles 0, 2 and 5, initFilter goes straight to getFilteredPoiList with the
                // fields set by initArguments. For style 6 it does nothing until mPoiList has
                // entries.
                initFilter();
                break;

        }

    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy. The two calls must stay paired so the
        // receiver does not outlive the fragment.
        mapBroadcastReceiver = new MapBroadcastReceiver();
        mContext.registerReceiver(mapBroadcastReceiver, new IntentFilter("com.kaiyuan.tour.ui.MapViewActivity2"));
    }

    @Override
    public void onDestroy() {
        // The receiver is null if onActivityCreated never ran, so the unregister call is skipped
        // in that case.
        if(mapBroadcastReceiver != null){
            mContext.unregisterReceiver(mapBroadcastReceiver);
        }
        if(mPopupWindow!=null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
        if(mMapView != null){
            mMapView.destroyDrawingCache();
        }
        super.onDestroy();
    }




    @Override
    public void onClick(View v) {
        if(v != null){
            // Each filter-bar button toggles its popup. If the popup is closed it builds and shows
            // it with an up arrow; otherwise it shows a down arrow and refreshes the adapter.
            // Because the popup is focusable and touchable outside, it is usually dismissed by the
            // touch itself, and its dismiss listener resets the arrows.
            switch(v.getId()){
                case R.id.fragment2_locale_relative:
                    // Opening the area popup calls initPop, which does nothing outside style 3.
                    if(!mPopupWindow.isShowing()){
                        initPop(FILTER_INDEX_AREAS);
                        mImgLocale.setImageResource(R.drawable.arrow_up);
                    }else{
                        mImgLocale.setImageResource(R.drawable.arrow_down);
                        if(popupChildAda!=null){
                            popupChildAda.notifyDataSetChanged();
                        }
                        if(popupChildAda!=null){
                            popupChildAda.notifyDataSetChanged();
                        }
                    }
                    break;
                case R.id.fragment2_restaurant_relative:
                    // Style 4 uses the single scenic list; style 3 uses the two-level restaurant
                    // category list.
                    if(mStyle == 4){
                        if(!mPopupWindow.isShowing()){
                            initPop(FILTER_INDEX_CATEGORYS);
                            mImgCategory.setImageResource(R.drawable.arrow_up);
                        }else{
                            mImgCategory.setImageResource(R.drawable.arrow_down);
                            popListAdapter.notifyDataSetChanged();
                        }
                    }else if(mStyle == 3){
                        if(!mPopupWindow.isShowing()){
                            initPop(FILTER_INDEX_CATEGORYS);
                            mImgCategory.setImageResource(R.drawable.arrow_up);
                        }else{
                            mImgCategory.setImageResource(R.drawable.arrow_down);
                            popupFatherAda.notifyDataSetChanged();
                            // The right-hand list is refilled with the children of the category
                            // last tapped, so it matches the highlighted left row.
                            popupChildAda.replace(mFilterResult.response.categorys.get(popupPosition).children);
                            popupChildAda.notifyDataSetChanged();
                        }

                    }
                    break;
                case R.id.fragment2_order_relative:
                    // Both the scenic and restaurant popups can open the orders list. initPop
                    // sends style 4 to initPopForScene.
                    if(!mPopupWindow.isShowing()){
                        initPop(FILTER_INDEX_ORDERS);
                        mImgOrder.setImageResource(R.drawable.arrow_up);
                    }else{
                        mPopupWindow.dismiss();
                    }
                    break;
                case R.id.fragment2_location:
                    try {
                        // A latitude or longitude of exactly 0 is treated as unknown. In that case
                        // the position is refreshed from App or from shared preferences. A
                        // malformed stored value throws from parseDouble, which the catch absorbs.
                        if(mLocationLat == 0 || mLocationLng ==0){
                            goToLocation();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Open info windows are closed before the overlays are cleared below.
                    if(mMarkerList!=null){
                        for(Marker marker:mMarkerList){
                            if(marker.isInfoWindowOpen()){
                                marker.closeInfoWindow();
                            }

                        }
                    }
                    // Centres on the user only when both coordinates are non-zero. Every overlay,
                    // markers included, is then replaced by a single location overlay. mMarkerList
                    // and the pager keep their entries, so the next updateMapView or search brings
                    // the markers back.
                    if(mLocationLat != 0 && mLocationLng != 0){
                        LogUtils.e(TAG, "latitude=" + mLocationLat + " longitude" + mLocationLng);
                        GeoPoint myLocationPoint = new GeoPoint(mLocationLat,mLocationLng);
                        mMapView.getController().animateTo(myLocationPoint);
                        mOverlays.clear();
                        SimpleLocationOverlay locationOverlay = new SimpleLocationOverlay(mContext);
                        locationOverlay.setLocation(myLocationPoint);
                        locationOverlay.setEnabled(true);

                        mOverlays.add(locationOverlay);
                    }
                    // The filter bar is hidden whether or not a location was found.
                    mFilterBar.setVisibility(View.GONE);
                    break;
                case R.id.fragment2_more:
                    // Before the more screen opens, the selected POI's isSelected is set to
                    // whether its info window was open, and the window is closed.
                    if(mLastMarker!=null){
                        PopupInfoWindow infoWindow = (PopupInfoWindow) mLastMarker.getInfoWindow();
                        POI poi = infoWindow.getPoi();
                        if(mLastMarker.isInfoWindowOpen()){
                            mLastMarker.closeInfoWindow();
                            poi.isSelected = true;
                        }else{
                            poi.isSelected = false;
                        }
                    }
                    PopupwindowMore.startActivity(getActivity());
                    break;
                case R.id.fragment2_navigation:
                    // The position is refreshed before every navigation request, so a newer value
                    // in App replaces a previously cached one.
                    try {
                        goToLocation();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A destination is set by the single-point modes, by reactionToMarker and by
                    // onPageSelected. Without one, a short message asks the user to choose it
                    // first. With a destination but no location, nothing happens.
                    if(mDestinationLat==0||mDestinationLng==0){
                        T.showShort(mContext,"请先确定目的地位置");
                    }else if(mLocationLat !=0 && mLocationLng!=0){
                        //saddr 开始位置 daddr结束位置
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Builds a Google Maps directions link from start and end coordinates. For
                        // example, a location of 10.5,20.5 and a destination of 11.0,21.0 give
                        // saddr=10.5,20.5&daddr=11.0,21.0.
                        String url = "https://maps.google.com/maps?saddr="+mLocationLat+","+mLocationLng+"&daddr="+mDestinationLat+","+mDestinationLng+"&hl=zh&dirflg=r&z=17";
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                    break;
            }
        }
    }
    /**
     * Fills mLocationLat and mLocationLng from the static fields on App. If either is 0, it reads
     * both from shared preferences through FileUtils instead; an empty stored string leaves that
     * coordinate as App supplied it.
     */
    private void goToLocation(){
        mLocationLat = App.mLocationLat;
        mLocationLng = App.mLocationLng;
        if(mLocationLat == 0 || mLocationLng ==0){
            String str = FileUtils.getLatFromSp(mContext);
            if(!TextUtils.isEmpty(str)){
                mLocationLat = Double.parseDouble(str);
            }
            str = FileUtils.getLngFromSp(mContext);
            if(!TextUtils.isEmpty(str)){
                mLocationLng = Double.parseDouble(str);
            }

        }
    }

    @Override
    public boolean onMarkerClick(Marker marker, MapView mapView) {
        // Markers map to pages through their position in mMarkerList. Favourite markers from
        // initFilter style 6 are not in that list, so indexOf returns -1 and the page does not
        // change.
        int index =  mMarkerList.indexOf(marker);
        int total = mMarkerList.size();
        LogUtils.e(TAG,"onMarkerClick index="+index+"  total="+total);
        if(index>=0 && index<total){
            // Only the page changes here; onPageSelected then highlights the marker through
            // reactionToMarker.
            mPager.setCurrentItem(index);
        }
        return false;
    }

    /**
     * Highlights one marker. If it differs from mLastMarker, the old marker goes back to its off
     * icon with its window closed and isSelected cleared. The new POI's coordinates become the
     * destination and the map centre; parse failures keep the city point as centre. Its window
     * opens with the on icon, it is raised, and it is remembered. The same marker again only
     * toggles its window and isSelected.
     */
    private void reactionToMarker(Marker marker,MapView mapView){
        if(marker!=null){
            if(mLastMarker!=marker){
                if(mLastMarker!=null){
                    // Every marker in mMarkerList gets a PopupInfoWindow, which is where the cast
                    // and the POI lookup come from.
                    PopupInfoWindow lastInfoWindow = (PopupInfoWindow) mLastMarker.getInfoWindow();
                    POI poi = lastInfoWindow.getPoi();
                    displayOffPoiIcon(poi,mLastMarker);
                    if (mLastMarker.isInfoWindowOpen()) {
                        // on already-open infowindows -> we will toggle the infowindow
                        mLastMarker.closeInfoWindow();
                        poi.isSelected = false;
                    }else{
                        poi.isSelected = false;
                    }
                }
                PopupInfoWindow infoWindow = (PopupInfoWindow) marker.getInfoWindow();
                POI poi = infoWindow.getPoi();
                // The city point is the centre used when the POI's coordinates cannot be parsed.
                GeoPoint updateCenter = mCityPoint;
                try {
                    mDestinationLat = Double.parseDouble(poi.lat);
                    mDestinationLng = Double.parseDouble(poi.lng);
                    updateCenter = new GeoPoint(mDestinationLat, mDestinationLng);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mapView.getController().animateTo(updateCenter);
                // The on icon is requested only when the window actually opens here, not when it
                // was already open.
                if (!marker.isInfoWindowOpen()) {
                    marker.showInfoWindow();
                    displayOnPoiIcon(poi,marker);
                    poi.isSelected = true;
                }
                // Moving the marker to the end of the overlay list makes it draw above the other
                // markers.
                updateMapView(marker);
                mLastMarker = marker;
            }else{
                PopupInfoWindow infoWindow = (PopupInfoWindow) marker.getInfoWindow();
                POI poi = infoWindow.getPoi();
                if (marker.isInfoWindowOpen()) {
                    // on already-open infowindows -> we will toggle the infowindow
                    marker.closeInfoWindow();
                    poi.isSelected = false;
                }else{
                    marker.showInfoWindow();
                    poi.isSelected = true;
                }

            }
        }
    }

    /**
     * Rebuilds the overlay list from mMarkerList and puts mLastMarker last so it is drawn on top.
     * Any non-marker overlay, such as the location overlay, is dropped.
     */
    private void updateMapView(){
        mOverlays.clear();
        mOverlays.addAll(mMarkerList);
        if(mLastMarker!=null){
            mOverlays.remove(mLastMarker);
            mOverlays.add(mLastMarker);
        }

        mMapView.invalidate();
    }
    /**
     * Removing and re-adding the marker moves it to the end of the overlay list, so it draws above
     * the others. A null marker is ignored.
     */
    private void updateMapView(Marker marker){
        if(marker!=null){
            mOverlays.remove(marker);
            mOverlays.add(marker);
            mMapView.invalidate();
        }


    }


    /**
     * Builds the single-list scenic popup for categories or orders from mScenicFilterResult. It
     * requires the style-4 options response to have arrived. Picking a row that is not already
     * selected clears the map, updates the bar title and runs a new search with the other filter
     * values unchanged.
     */
    private void initPopForScene(final String filteredType){
        View view = LayoutInflater.from(mContext).inflate(R.layout.city_scenic_pop, null);
        // Focusable and outside-touchable with a non-null background, so a touch outside or the
        // back key dismisses the popup.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setContentView(view);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.AnimationPopup);
        mPopupWindow.setOutsideTouchable(true);

        ListView listView = (ListView) view.findViewById(R.id.city_scenic_pop_list);
        // The pop_root view is the whole content view, so a tap on it outside the list closes the
        // popup.
        view.findViewById(R.id.pop_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });

        // Any other filter type leaves popListAdapter as it was from the previous popup.
        if(FILTER_INDEX_ORDERS.equals(filteredType)){
            popListAdapter = new PopListAdapter(mContext, mScenicFilterResult.response.orders,filteredType);
        }else if(FILTER_INDEX_CATEGORYS.equals(filteredType)){
            popListAdapter = new PopListAdapter(mContext, mScenicFilterResult.response.categorys,filteredType);
        }

        listView.setAdapter(popListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                if(filteredType.equals(FILTER_INDEX_CATEGORYS)){

                    // Tapping the row that is already selected does nothing, which avoids a repeat
                    // request for the same filter.
                    if(popListAdapter.getSelectedPosition()!=i){

                        // Overlays are cleared right away, so the old markers vanish before the
                        // new search result arrives.
                        mOverlays.clear();
                        mPopupWindow.dismiss();
                        // initStatus presumably clears the earlier selection flags before the
                        // tapped bean is marked, so only one row is marked afterwards.
                        popListAdapter.initStatus();

                        KeyValueBean bean = (KeyValueBean)popListAdapter.getItem(i);
                        bean.isSelected = true;
                        mTxtCategory.setText(""+bean.title);
                        mImgCategory.setImageResource(R.drawable.arrow_down);
                        mCategory = bean.value;
                        LogUtils.e(TAG,"initPopForScene CATEGORYS mCategory="+mCategory);
                        // Page and limit are reused from the current state rather than reset to
                        // page 1.
                        getFilteredPoiList(mLocale,mCategory,mOrder,mType,mPage,mLimit);
                    }


                }else if(FILTER_INDEX_ORDERS.equals(filteredType)){
                    if(popListAdapter.getSelectedPosition()!=i){
                        mOverlays.clear();
                        mPopupWindow.dismiss();
                        popListAdapter.initStatus();

                        KeyValueBean bean = (KeyValueBean)popListAdapter.getItem(i);
                        bean.isSelected = true;
                        mTxtOrder.setText(""+bean.title);
                        mImgOrder.setImageResource(R.drawable.arrow_down);
                        mOrder = bean.value;

                        LogUtils.e(TAG,"initPopForScene CATEGORYS ORDERS="+mCategory);

                        getFilteredPoiList(mLocale,mCategory,mOrder,mType,mPage,mLimit);
                    }

                }
            }
        });

        // Closing the popup by any route resets both scenic arrows to the down state.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mImgCategory.setImageResource(R.drawable.arrow_down);
                mImgOrder.setImageResource(R.drawable.arrow_down);
            }
        });
        // The popup is anchored to the bottom of the window's decor view and shifted by 280dp
        // converted to pixels.
        int ph = UIUtils.getDpToPx(mContext, 280);
        mPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, -ph);
    }

    /**
     * Opens the filter popup for the current mode. Style 4 goes to the scenic list. Style 3 builds
     * a two-list popup from mFilterResult, with categories on the left and their children, or the
     * areas or orders, on the right. Other modes show nothing.
     */
    private void initPop(final String type) {
        if(mStyle == 4 ){
            initPopForScene(type);
        }else if(mStyle == 3 ){
            // Every call inflates a new layout. The list fields therefore always point at the
            // popup currently shown.
            View view = LayoutInflater.from(mContext).inflate(R.layout.main_address_pop, null);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setContentView(view);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setAnimationStyle(R.style.AnimationPopup);
            mPopupWindow.setOutsideTouchable(true);

            fatherListView = (ListView) view.findViewById(R.id.main_address_pop_list1);
            childListView = (ListView) view.findViewById(R.id.main_address_pop_list2);
            fatherLayout = (LinearLayout) view.findViewById(R.id.main_address_father_linear);

            view.findViewById(R.id.pop_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();
                }
            });


            // The left list is built from the restaurant categories for every filter type, but it
            // is only attached and visible for categories.
            popupFatherAda = new PopListCategoryAdapter(mContext, mFilterResult.response.categorys, type);
            int size = fatherListView.getChildCount();
            for(int j=0;j<size;j++){
                if(popupFatherAda.getSelectCategory()==j){
                    fatherListView.getChildAt(j).setBackgroundResource(R.color.white);
                }else{
                    fatherListView.getChildAt(j).setBackgroundResource(R.color.gray);
                }
            }
            // The right list starts on the children of the category the left adapter reports as
            // selected.
            if(FILTER_INDEX_CATEGORYS.equals(type)){
                popupChildAda = new PopListAdapter(mContext, mFilterResult.response.categorys.get(popupFatherAda.getSelectCategory()).children,type);
                fatherLayout.setVisibility(View.VISIBLE);
                fatherListView.setAdapter(popupFatherAda);
                fatherListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                        int size = parent.getChildCount();
                        for (int j = 0; j < size; j++) {
                            if (i == j) {
                                parent.getChildAt(j).setBackgroundResource(R.color.white);
                            } else {
                                parent.getChildAt(j).setBackgroundResource(R.color.gray);
                            }
                        }
                        // A left-row tap moves the category selection flag to that row and refills
                        // the right list with its children. It records the row in popupPosition
                        // but runs no search until a child is picked.
                        popupFatherAda.initCategorySelectedStatus();
                        mFilterResult.response.categorys.get(i).isSelected = true;
                        List<KeyValueBean> children = mFilterResult.response.categorys.get(i).children;
                        popupChildAda.replace(children);
                        popupChildAda.notifyDataSetChanged();
                        popupPosition = i;
                    }
                });
            }else if(FILTER_INDEX_ORDERS.equals(type)){
                // Orders and areas have no parent level, so the left column is hidden.
                fatherLayout.setVisibility(View.GONE);
                popupChildAda = new PopListAdapter(mContext, mFilterResult.getResponse().orders,type);
            }else if(FILTER_INDEX_AREAS.equals(type)){
                fatherLayout.setVisibility(View.GONE);
                LogUtils.e(TAG, "initPop mFilterResult.response.areas=" + mFilterResult.response.areas.toString());
                popupChildAda = new PopListAdapter(mContext, mFilterResult.response.areas,type);
            }

            // The right list's listener handles all three filter types; type is final so the
            // anonymous class can read it.
            childListView.setAdapter(popupChildAda);
            childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (type.equals(FILTER_INDEX_CATEGORYS)) {
                        // Selecting a new child clears every category and child flag, marks the
                        // left row in popupPosition and the tapped child, and then searches.
                        // Afterwards the flags show only the committed choice.
                        if (popupChildAda.getSelectedPosition() != i) {
                            mOverlays.clear();
                            mPopupWindow.dismiss();
                            popupFatherAda.initChildCategorySelectedStatus();
                            popupFatherAda.initCategorySelectedStatus();
                            popupFatherAda.setSelected(popupPosition);
                            KeyValueBean bean = (KeyValueBean) popupChildAda.getItem(i);
                            mTxtCategory.setText(bean.title);
                            bean.isSelected = true;
                            mCategory = bean.value;
                            LogUtils.e(TAG, "initPop CATEGORYS mCategory=" + mCategory);
                            getFilteredPoiList(mLocale,mCategory,mOrder,mType,mPage,mLimit);
                        }
                    } else if(type.equals(FILTER_INDEX_ORDERS)){
                        // The order branch compares the selected position with popupPosition
                        // rather than with the tapped row i.
                        if(popupChildAda.getSelectedPosition()!=popupPosition){
                            mOverlays.clear();
                            mPopupWindow.dismiss();
                            popupChildAda.initStatus();
                            KeyValueBean bean = (KeyValueBean) popupChildAda.getItem(i);
                            mTxtOrder.setText(bean.title);
                            bean.isSelected = true;
                            mOrder = bean.value;
                            LogUtils.e(TAG, "initPop ORDERS mCategory=" + mCategory);
                            getFilteredPoiList(mLocale,mCategory,mOrder,mType,mPage,mLimit);
                        }

                    } else if(type.equals(FILTER_INDEX_AREAS)){
                        // Areas follow the same pattern: an unchanged row is ignored, and a new
                        // one updates mLocale and triggers a search.
                        if(popupChildAda.getSelectedPosition()!=i){
                            mOverlays.clear();
                            mPopupWindow.dismiss();
                            popupChildAda.initStatus();
                            KeyValueBean bean = (KeyValueBean) popupChildAda.getItem(i);
                            mTxtArea.setText(bean.title);
                            bean.isSelected = true;
                            mLocale = bean.value;
                            LogUtils.e(TAG, "initPop AREAS mCategory=" + mCategory);
                            getFilteredPoiList(mLocale,mCategory,mOrder,mType,mPage,mLimit);
                        }
                    }
                }
            });

            // All three arrows are reset on dismiss, because any of the three bar buttons may have
            // opened this popup.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mImgLocale.setImageResource(R.drawable.arrow_down);
                    mImgCategory.setImageResource(R.drawable.arrow_down);
                    mImgOrder.setImageResource(R.drawable.arrow_down);
                }
            });
            int ph = UIUtils.getDpToPx(mContext, 280);
            mPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, -ph);
        }

    }

    /**
     * Starts loading for the current mode. Style 3 fetches restaurant options and style 4 scenic
     * options, then each searches page 1 with the server's first values. Style 6 redraws matching
     * favourites from mPoiList; every other mode searches at once with the current fields.
     */
    public void initFilter(){
        // country and city go both in the headers map returned by App and in the query parameters.
        Map<String,String> headers = App.getApp().getHttpHeaders();
        headers.put("country", mCurrentCountryEn);
        headers.put("city", mCityEn);

        Map<String,String> params = new HashMap<String,String>();
        params.put("city", mCityEn);
        params.put("country", mCurrentCountryEn);
        if(mStyle == 3){
            mURL_filter_options = "https://rest.mapguide.example/v1.1/restaurant/options";
            new OkHttpRequest.Builder().url(mURL_filter_options)
                    .params(params).headers(headers)
                    .get( new ResultCallback<String>()
                    {
                        @Override
                        public void onBefore(Request request)
                        {
                            super.onBefore(request);
                            LogUtils.e(TAG,"OkHttpRequest onBefore " + request.urlString());
                        }

                        @Override
                        public void onAfter()
                        {
                            super.onAfter();
                            LogUtils.e(TAG,"OkHttpRequest onAfter");

                        }

                        @Override
                        public void onError(Request request, Exception e)
                        {
                            // A failed request is only logged, so the map and filter bar keep
                            // their previous state.
                            LogUtils.e(TAG,"OkHttpRequest onError" + request.urlString());
                        }

                        @Override
                        public void onResponse(String response)
                        {
                            LogUtils.e(TAG, "OkHttpRequest onResponse");
                            // An empty body or a failed parse leaves every field untouched and
                            // starts no search.
                            if (response != null && response.length()>0) {
                                mFilterResult = JsonUtils.fromJson(response, RestaurantOption.class);
                                if (mFilterResult != null) {
                                    LogUtils.e(TAG,"initFilter mFilterResult="+mFilterResult.toString());

                                    mTxtArea.setText(""+mFilterResult.response.getFirstDefaultZoneTitle());
                                    mTxtCategory.setText(""+mFilterResult.response.getFirstDefaultCategoryTitle());
                                    mTxtOrder.setText(""+mFilterResult.response.getFirstDefaultOrderTitle());

                                    // Each of the four lists must have at least one entry; an
                                    // empty list would throw from get(0). The first entries are
                                    // marked selected so the popups open with the defaults
                                    // highlighted.
                                    mFilterResult.response.areas.get(0).isSelected = true;
                                    mFilterResult.response.categorys.get(0).isSelected = true;
                                    mFilterResult.response.categorys.get(0).children.get(0).isSelected = true;
                                    mFilterResult.response.orders.get(0).isSelected = true;
                                    mLocale = mFilterResult.response.getFirstDefaultZoneValue();
                                    mCategory = mFilterResult.response.getFirstDefaultCategoryValue();

                                    mOrder = mFilterResult.response.getFirstDefaultOrderValue();
                                    // The first search after the options always asks for page 1.
                                    getFilteredPoiList(mLocale,mCategory,mOrder,mType,1,mLimit);
                                }
                            }
                        }
                    });
        }else if(mStyle == 4){
            // The scenic options only fill the category and order titles and values; the area
            // filter is hidden for this mode.
            mURL_filter_options = "https://rest.mapguide.example/v1.1/scenic/options";


            new OkHttpRequest.Builder().url(mURL_filter_options)
                    .params(params).headers(headers)
                    .get( new ResultCallback<String>()
                    {
                        @Override
                        public void onBefore(Request request)
                        {
                            super.onBefore(request);
                            LogUtils.e(TAG,"OkHttpRequest onBefore " + request.urlString());
                        }

                        @Override
                        public void onAfter()
                        {
                            super.onAfter();
                            LogUtils.e(TAG,"OkHttpRequest onAfter");

                        }

                        @Override
                        public void onError(Request request, Exception e)
                        {
                            LogUtils.e(TAG,"OkHttpRequest onError" + request.urlString());
                        }

                        @Override
                        public void onResponse(String response)
                        {
                            LogUtils.e(TAG, "OkHttpRequest onResponse");
                            if (response != null && response.length()>0) {
                                mScenicFilterResult = JsonUtils.fromJson(response,ScenicFilterResult.class);
                                if (mScenicFilterResult != null) {
                                    LogUtils.e(TAG, "initFilter STYLE_SCENE Result=" + mScenicFilterResult.toString());
                                    if(mScenicFilterResult.response!=null){
                                        // The first category and first order become the defaults
                                        // and are passed on to the search. mLocale keeps its
                                        // earlier value.
                                        mTxtCategory.setText(""+mScenicFilterResult.response.categorys.get(0).title);
                                        mTxtOrder.setText(""+mScenicFilterResult.response.orders.get(0).title);
                                        mScenicFilterResult.response.categorys.get(0).isSelected = true;
                                        mScenicFilterResult.response.orders.get(0).isSelected =  true;
                                        mCategory = mScenicFilterResult.response.categorys.get(0).value;
                                        mOrder = mScenicFilterResult.response.orders.get(0).value;

                                        getFilteredPoiList(mLocale,mCategory,mOrder,mType,1,mLimit);
                                    }
                                }
                            }
                        }
                    });
        }else if(mStyle == 6){
            // Works only from POIs already in mPoiList. With an empty list this branch changes
            // nothing and shows no dialog.
            if(mPoiList!=null && mPoiList.size()>0){
                // Info windows are closed before clearing, so none stays open for a marker that is
                // no longer drawn.
                for(Overlay overlay:mOverlays){
                    if(overlay instanceof  Marker){
                        Marker marker = (Marker)overlay;
                        if (marker.isInfoWindowOpen()) {
                            marker.closeInfoWindow();
                        }
                    }
                }
                mOverlays.clear();
                mMapView.invalidate();

                // Favourite markers are added to the overlays only. mMarkerList and the pager are
                // left alone, so tapping one does not change the page.
                if(mFavoriteList!=null && mFavoriteList.size()>0){
                    for(POI poi:mPoiList){
                        FavoriteUnit unit = new FavoriteUnit();// favourites are FavoriteUnits, equal by id
                        unit.id = poi.id;
                        if(mFavoriteList.contains(unit)){
                            LogUtils.e(TAG,"contains poi="+poi.toString());
                            PopupInfoWindow popupInfoWindow = new PopupInfoWindow(getActivity(), poi, R.layout.marker_window_layout, mMapView);
                            GeoPoint point;
                            try {
                                Double lat = Double.parseDouble(poi.lat);
                                Double lng = Double.parseDouble(poi.lng);
                                point = new GeoPoint(lat, lng);
                            } catch (Exception e) {
                                // A POI whose coordinates cannot be parsed is drawn on the city
                                // point.
                                point = mCityPoint;
                            }
                            Marker marker = new Marker(mMapView);
                            marker.setOnMarkerClickListener(this);
                            displayOffPoiIcon(poi, marker);
                            marker.setTitle("detail");
                            marker.setPosition(point);
                            marker.setInfoWindow(popupInfoWindow);

                            mOverlays.add(marker);
                        }

                    }
                }
                // Nothing matched, so the pager is hidden and a dialog says nothing has been
                // favourited.
                if(mOverlays.size() == 0){
                    mPager.setVisibility(View.GONE);
                    new AlertDialog.Builder(mContext).setMessage("您未收藏任何信息").setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }else{
                    mPager.setVisibility(View.VISIBLE);
                    mMapView.invalidate();
                }
            }

        }else{
            // Styles 0, 2 and 5 and the single-point modes land here and search with the current
            // fields and no options step.
            getFilteredPoiList(mLocale,mCategory,mOrder,mType,mPage,mLimit);
        }
    }



    /**
     * Fetches the favourite list for the current type, country and city. It replaces mFavoriteList
     * only when the list is non-empty, then calls initFilter, whose style-6 branch draws the
     * matches. Any parsed response triggers that redraw, even one with an empty list.
     */
    private void loadFavoriteData(){

        Map<String,String> params = new HashMap<>();
        params.put("page",""+mPage);
        params.put("limit",""+mLimit);
        params.put("type",mType);
        params.put("country",mCurrentCountryEn);
        params.put("city",mCityEn);
        new OkHttpRequest.Builder().url("https://rest.mapguide.example/v1.1/favorite/list")
                .params(params).headers(App.getApp().getHttpHeaders())
                .get( new ResultCallback<String>()
                {
                    @Override
                    public void onBefore(Request request)
                    {
                        super.onBefore(request);
                        LogUtils.e(TAG,"OkHttpRequest onBefore " + request.urlString());
                    }

                    @Override
                    public void onAfter()
                    {
                        super.onAfter();
                        LogUtils.e(TAG,"OkHttpRequest onAfter");

                    }

                    @Override
                    public void onError(Request request, Exception e)
                    {
                        LogUtils.e(TAG,"OkHttpRequest onError" + request.urlString());
                    }

                    @Override
                    public void onResponse(String response)
                    {
                        LogUtils.e(TAG, "OkHttpRequest onResponse");
                        if (response != null && response.length()>0) {
                            FavoriteResult result = JsonUtils.fromJson(response,FavoriteResult.class);
                            if (result != null) {
                                LogUtils.e(TAG, "loadFavoriteData result=" + result.toString());
                                // An empty favourite list keeps the previous mFavoriteList rather
                                // than clearing it.
                                if(result.response!=null && result.response.list!= null && result.response.list.size()>0){
                                    mFavoriteList.clear();
                                    mFavoriteList.addAll(result.response.list);

                                }
                                initFilter();
                            }
                        }
                    }
                });
    }
    /**
     * Runs a POI search and makes it the new state. The arguments are stored first so viewport
     * searches and later popup picks reuse them. The response replaces mPoiList, mPoiFragments and
     * mMarkerList with one entry per POI, shows the markers and moves the pager to the next
     * rotating start page.
     */
    public void getFilteredPoiList(final String locale, final String category,
                                   final String order, final String type,
                                   int page, int limit){
        // The fields are updated before the request is sent. They therefore change even when the
        // request later fails.
        mLocale = locale;
        mCategory = category;
        mOrder = order;
        mType = type;
        mPage = page;
        mLimit = limit;
        LogUtils.e(TAG,"getFilteredPoiList mLocale="+mLocale+" mCategory="+mCategory+" mOrder="+mOrder+" mType="+mType+" mPage="+mPage+" mLimit="+mLimit);
        Map<String,String> headers = App.getApp().getHttpHeaders();
        headers.put("country", mCurrentCountryEn);
        headers.put("city", mCityEn);
        Map<String,String> params = new HashMap<String,String>();
        params.put("locale",locale);
        params.put("category",category);
        params.put("order",order);
        params.put("type",type);
        params.put("page",""+page);
        params.put("limit",""+limit);

        // Old results are cleared only inside onResponse, so the current markers stay until a
        // parsed reply arrives.
        new OkHttpRequest.Builder().url("https://rest.mapguide.example/v1.1/poi/search")
                .params(params).headers(headers)
                .get( new ResultCallback<String>()
                {
                    @Override
                    public void onBefore(Request request)
                    {
                        super.onBefore(request);
                        LogUtils.e(TAG,"OkHttpRequest onBefore " + request.urlString());
                    }
                     @Override
                    public void onAfter()
                    {
                        super.onAfter();
                        LogUtils.e(TAG,"OkHttpRequest onAfter");

                    }
                    @Override
                    public void onError(Request request, Exception e)
                    {
                        LogUtils.e(TAG,"OkHttpRequest onError" + request.urlString());
                    }

                    @Override
                    public void onResponse(String response)
                    {
                        LogUtils.e(TAG, "OkHttpRequest onResponse response: " + response);

                        if (response != null && response.length()>0) {
                            POIResult poiResult = JsonUtils.fromJson(response,POIResult.class);
                            if(poiResult!=null){
                                // The old POIs and overlays are cleared only when a previous list
                                // exists.
                                if(mPoiList.size()>0){
                                    mPoiList.clear();
                                    mOverlays.clear();

                                }
                                // The adapter is told about the cleared lists before new fragments
                                // are added, so the pager drops the old pages.
                                if(mMarkerList.size()>0){
                                    for(Marker marker:mMarkerList){
                                        if(marker.isInfoWindowOpen()){
                                            marker.closeInfoWindow();
                                        }
                                    }
                                    mMarkerList.clear();
                                    mPagerAdapter.notifyDataSetChanged();
                                }
                                // The fragment list is cleared on every parsed response, keeping
                                // it the same length as the emptied POI and marker lists.
                                if(mPoiFragments!=null){
                                    mPoiFragments.clear();
                                    mPagerAdapter.notifyDataSetChanged();
                                }

                                // A missing or empty list leaves all three lists empty, which
                                // leads to the not-found branch below.
                                if(poiResult.response!=null && poiResult.response.list != null && poiResult.response.list.size()>0){
                                    mPoiList.addAll(poiResult.response.list);
                                    mPager.setVisibility(View.VISIBLE);

                                    LogUtils.e(TAG, "getFilteredPoiList poiResult.response.list=" + poiResult.response.list.toString());
                                }
                            }
                            // Builds one detail fragment, info window and marker per POI, in list
                            // order, to keep the three lists index-aligned.
                            if(poiResult!=null && mPoiList!=null){
                                if(mPoiList.size()>0){
                                    int len = mPoiList.size();
                                    for(int index = 0;index<len;index++){
                                        POI poi = mPoiList.get(index);
                                        POIdetailFragment poidetailFragment = new POIdetailFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("argument_key_fragment_map_poi", poi);
                                        poidetailFragment.setArguments(bundle);
                                        // The fragment forwards navigation clicks to this
                                        // fragment's onClick.
                                        poidetailFragment.addNavigationClickListener(MapFragment2.this);
                                        PopupInfoWindow popupInfoWindow = new PopupInfoWindow(getActivity(), poi, R.layout.marker_window_layout, mMapView);
                                        GeoPoint point;
                                        try {
                                            Double lat = Double.parseDouble(poi.lat);
                                            Double lng = Double.parseDouble(poi.lng);
                                            point = new GeoPoint(lat, lng);
                                        } catch (Exception e) {
                                            // Unparseable coordinates put the marker on the city
                                            // point, so every POI still gets a marker and a page.
                                            point = mCityPoint;
                                        }

                                        Marker marker = new Marker(mMapView);
                                        marker.setOnMarkerClickListener(MapFragment2.this);
                                        // The off icon loads in the background; until it arrives
                                        // the marker shows its default icon.
                                        displayOffPoiIcon(poi, marker);
                                        marker.setTitle("detail");
                                        marker.setPosition(point);
                                        marker.setInfoWindow(popupInfoWindow);

                                        // The fragment and marker are added in the same step, so
                                        // their indices match mPoiList.
                                        mPoiFragments.add(poidetailFragment);
                                        mMarkerList.add(marker);
                                    }
                                    mPager.setVisibility(View.VISIBLE);
                                    mOverlays.addAll(mMarkerList);
                                    mMapView.invalidate();
                                    mPagerAdapter.notifyDataSetChanged();
                                    // The start page rotates on each new result. The first call
                                    // lands on page 2 when there are at least three pages. The
                                    // change fires onPageSelected, which highlights that page's
                                    // marker.
                                    mPager.setCurrentItem(getIndexOfViewPager());
                                    LogUtils.e(TAG, "getFilteredPoiList mPoiList=" + mPoiList.toString());
                                    LogUtils.e(TAG,"getFilteredPoiList mPoiFragments="+mPoiFragments.toString());
                                    LogUtils.e(TAG,"getFilteredPoiList mMarkerList="+mMarkerList.toString());
                                }else{
                                    // In the empty case any open windows are closed, the pager is
                                    // hidden, the overlays are cleared, and a toast says no places
                                    // were found.
                                    if(mMarkerList.size()>0){
                                        for(Marker marker:mMarkerList){
                                            if(marker.isInfoWindowOpen()){
                                                marker.closeInfoWindow();
                                            }
                                        }
                                    }
                                    mPager.setVisibility(View.GONE);
                                    mOverlays.clear();
                                    mMapView.invalidate();
                                    Toast.makeText(mContext,"找不到符合条件的地点",Toast.LENGTH_SHORT).show();
                                }

                            }
                        }
                    }
                });
    }

    /**
     * Loads the POI's off icon asynchronously and sets it on the marker, shrunk for lower
     * densities. If loading fails or is cancelled, onLoadingFailedForIcon supplies a built-in pin.
     * Null arguments are ignored.
     */
    private void displayOffPoiIcon(POI poi,final Marker markerFinal) {
        if(poi!=null && markerFinal!=null){
            Constants.imageLoader.loadImage(poi.off_icon_url, Constants.image_display_map,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            // The POI parameter is read inside the anonymous listener. Java 8
                            // allows this because it is effectively final.
                            onLoadingFailedForIcon(poi,markerFinal);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            Bitmap scaleBitmap = bitmap;
                            // Density below 1.8 halves the bitmap and below 2.5 scales it to two
                            // thirds, using integer division. At density 1.5 a 90x120 icon becomes
                            // 45x60; at 2.0 it becomes 60x80; at 3.0 it stays 90x120.
                            if(mDensity<1.8){
                                scaleBitmap = Bitmap.createScaledBitmap(bitmap, width / 2, height / 2, false);
                            }else if(mDensity<2.5){
                                scaleBitmap = Bitmap.createScaledBitmap(bitmap, 2*width / 3, 2*height / 3, false);
                            }
                            markerFinal.setIcon(new BitmapDrawable(mResource,scaleBitmap));
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            onLoadingFailedForIcon(poi,markerFinal);
                        }
                    });
        }
    }
    /**
     * Picks a fallback pin by POI._type: a bitmap from MapIcon scaled like a loaded icon, or, if
     * MapIcon returns null, the bundled drawable resource unscaled. The switch on a String throws
     * NullPointerException when _type is null.
     */
    private void onLoadingFailedForIcon(POI poi,final Marker markerFinal){
        Bitmap bitmap = null;
        switch(poi._type){
            case TYPE_RESTAURANT:
                bitmap = MapIcon.getInstance().getFoodBitmap();
                break;
            case TYPE_SCENE:
                bitmap = MapIcon.getInstance().getSceneBitmap();
                break;
            case TYPE_SHOP:
                bitmap = MapIcon.getInstance().getShopBitmap();
                break;
        }
        // Only the MapIcon bitmap is density-scaled; the resource pin below is decoded and used at
        // its decoded size.
        if(bitmap!=null){
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if(mDensity<1.8){
                bitmap = Bitmap.createScaledBitmap(bitmap, width / 2, height / 2, false);
            }else if(mDensity<2.5){
                bitmap = Bitmap.createScaledBitmap(bitmap, 2*width / 3, 2*height / 3, false);
            }
            markerFinal.setIcon(new BitmapDrawable(mResource, bitmap));
            LogUtils.e(TAG, "onLoadingCancelled memory");
        }else{
            // A _type matching none of the three constants leaves the bitmap null here.
            switch(poi._type){
                case TYPE_RESTAURANT:
                    bitmap = BitmapFactory.decodeResource(mResource,R.drawable.pin_restaurant);
                    break;
                case TYPE_SCENE:
                    bitmap = BitmapFactory.decodeResource(mResource,R.drawable.pin_scene);
                    break;
                case TYPE_SHOP:
                    bitmap = BitmapFactory.decodeResource(mResource,R.drawable.pin_bag);
                    break;
            }
            markerFinal.setIcon(new BitmapDrawable(mResource,bitmap));
            LogUtils.e(TAG, "onLoadingCancelled locale");
        }
    }
    /**
     * Loads the highlighted icon for a selected marker, scaled by the same density steps. If
     * loading fails or is cancelled, the marker keeps whatever icon it already had.
     */
    private void displayOnPoiIcon(POI poi,final Marker markerFinal) {
        if(poi!=null && markerFinal!=null){
            Constants.imageLoader.loadImage(poi.on_icon_url, Constants.image_display_map,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            Bitmap scaleBitmap = bitmap;
                            if(mDensity<1.8){
                                scaleBitmap = Bitmap.createScaledBitmap(bitmap, width / 2, height / 2, false);
                            }else if(mDensity<2.5){
                                scaleBitmap = Bitmap.createScaledBitmap(bitmap, 2*width / 3, 2*height / 3, false);
                            }
                            markerFinal.setIcon(new BitmapDrawable(mResource,scaleBitmap));
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
        }
    }

    /**
     * Sets the query fields and filter-bar visibility for a mode. The limit is reset to 15 first,
     * and style 2 raises it to 25. The list modes set their type and page 1 while keeping the
     * current locale, category and order. Style 6 starts loading favourites at once.
     */
    private void initArguments(int style){
        mLimit = 15;
        switch (style){
            case 0:
                mFilterBar.setVisibility(View.GONE);
                // Style 0 sets no query fields, so a later search uses whatever values are already
                // stored.
                if(mIsNavigationImgVisible){
                    mImgMore.setVisibility(View.VISIBLE);
                }else{
                    mImgMore.setVisibility(View.GONE);
                }
                break;

            case 2:
                // Style 2 sends an empty type, so its search is not restricted to restaurants,
                // scenes or shops.
                mLimit = 25;
                setInitArguments( mLocale,mCategory,mOrder,"",1,mLimit);
                mFilterBar.setVisibility(View.GONE);
                mImgMore.setVisibility(View.VISIBLE);
                break;
            case 3:

                // The restaurant mode shows the area and category buttons and hides the order
                // button. initPop can still build an orders list.
                setInitArguments( mLocale,mCategory,mOrder,TYPE_RESTAURANT,1,mLimit);

                mFilterBar.setVisibility(View.VISIBLE);
                mLocaleRelative.setVisibility(View.VISIBLE);
                mRestaurantRelative.setVisibility(View.VISIBLE);
                mOrderRelative.setVisibility(View.GONE);
                if(mIsNavigationImgVisible){
                    mImgMore.setVisibility(View.VISIBLE);
                }else{
                    mImgMore.setVisibility(View.GONE);
                }
                mZoomRatio = 17;
                break;
            case 4:
                setInitArguments( mLocale,mCategory,mOrder,TYPE_SCENE,1,mLimit);
                mFilterBar.setVisibility(View.VISIBLE);
                mLocaleRelative.setVisibility(View.GONE);
                mRestaurantRelative.setVisibility(View.VISIBLE);
                mOrderRelative.setVisibility(View.GONE);
                if(mIsNavigationImgVisible){
                    mImgMore.setVisibility(View.VISIBLE);
                }else{
                    mImgMore.setVisibility(View.GONE);
                }
                mZoomRatio = 17;
                break;
            case 5:
                setInitArguments( mLocale,mCategory,mOrder,TYPE_SHOP,1,mLimit);

                mFilterBar.setVisibility(View.GONE);
                if(mIsNavigationImgVisible){
                    mImgMore.setVisibility(View.VISIBLE);
                }else{
                    mImgMore.setVisibility(View.GONE);
                }
                mZoomRatio = 17;
                break;
            case 6:
                mFilterBar.setVisibility(View.GONE);
                mImgMore.setVisibility(View.VISIBLE);
                // The favourites request runs during view creation or a broadcast, and its
                // response calls initFilter.
                loadFavoriteData();
                break;


            case 7:
            case 8:
            case 9:
            case 10:
                // Single-point modes hide both the filter bar and the more button.
                mFilterBar.setVisibility(View.GONE);
                mImgMore.setVisibility(View.GONE);
                break;

        }
    }
    /**
     * Stores the query fields without sending a request, unlike getFilteredPoiList.
     */
    private void setInitArguments(String locale,String category,String order,String type,int page,int limit ){
        mLocale = locale;
        mCategory = category;
        mOrder = order;
        mType = type;
        mPage = page;
        mLimit = limit;
    }
    /**
     * Converts the top-left pixel (0,0) and the bottom-right pixel (screen width, screen height)
     * into coordinates through the map projection. It returns them as {top-left lat, top-left lng,
     * bottom-right lat, bottom-right lng}. The centre argument only decides between returning null
     * and an array; entries stay null when the projection or a point is missing.
     */
    private String[] getLatLng(IGeoPoint centerPoint){
        String[] strings = null;
        if(centerPoint!=null){
            strings = new String[4];
            if(mMapView!=null){
                Projection projection= mMapView.getProjection();
                if(projection!=null){
                    // The bottom-right corner uses the full screen size from onCreate, not the map
                    // view's own size.
                    IGeoPoint lPoint = projection.fromPixels( 0,0);
                    IGeoPoint rPoint = projection.fromPixels( mScreenWidth,mScreenHeight);
                    if(lPoint!=null){
                        strings[0] = String.valueOf(lPoint.getLatitude());
                        strings[1] = String.valueOf(lPoint.getLongitude());
                    }
                    if(rPoint!=null){
                        strings[2] = String.valueOf(rPoint.getLatitude());
                        strings[3] = String.valueOf(rPoint.getLongitude());
                    }
                }

            }
        }
        return strings;
    }
    /**
     * Queries the map/search endpoint for the visible area with the current filters and appends
     * any returned POI not already in mPoiList. It adds the matching fragment and marker at the
     * same index, then redraws. Favourites mode is excluded.
     */
    public void moveFilteredPoiList(){

        if(mStyle!=6){
            String[] points = getLatLng(mMapView.getMapCenter());
            // If no bounds can be computed, the bounds from the previous call are sent again.
            if(points!=null){
                mLlat = points[0];
                mLlng = points[1];
                mRlat = points[2];
                mRlng = points[3];
            }

            Map<String,String> headers = App.getApp().getHttpHeaders();
            headers.put("country", mCurrentCountryEn);
            headers.put("city", mCityEn);
            LogUtils.e(TAG,"moveFilteredPoiList mCategory="+mCategory);

            Map<String,String> params = new HashMap<String,String>();
            params.put("locale",mLocale);
            params.put("category",mCategory);
            params.put("order",mOrder);
            params.put("type",mType);
            params.put("page",""+mPage);
            params.put("limit",""+mLimit);
            params.put("llat",mLlat);
            params.put("llng",mLlng);
            params.put("rlat",mRlat);
            params.put("rlng",mRlng);
            new OkHttpRequest.Builder().url("https://rest.mapguide.example/v1.1/map/search")
                    .params(params).headers(headers)
                    .get( new ResultCallback<String>()
                    {
                        @Override
                        public void onBefore(Request request)
                        {
                            super.onBefore(request);
                            LogUtils.e(TAG,"OkHttpRequest onBefore " + request.urlString());
                        }
                        @Override
                        public void onAfter()
                        {
                            super.onAfter();
                            LogUtils.e(TAG,"OkHttpRequest onAfter");

                        }
                        @Override
                        public void onError(Request request, Exception e)
                        {
                            LogUtils.e(TAG,"OkHttpRequest onError" + request.urlString());
                        }

                        @Override
                        public void onResponse(String response)
                        {
                            LogUtils.e(TAG, "OkHttpRequest onResponse");

                            if (response != null && response.length()>0) {
                                POIResult poiResult = JsonUtils.fromJson(response,POIResult.class);
                                // mMovePOIs is cleared once the body is non-empty, even if parsing
                                // then fails.
                                mMovePOIs.clear();
                                if(poiResult!=null){

                                    if(poiResult.response!=null && poiResult.response.list != null && poiResult.response.list.size()>0){
                                        mMovePOIs.addAll(poiResult.response.list);

                                        LogUtils.e(TAG, "moveFilteredPoiList mMovePOIs=" + mMovePOIs.toString());

                                        for (POI poi : mMovePOIs) {
                                            // New points are merged only when a previous search
                                            // left mPoiList non-empty. After an empty result,
                                            // panning adds nothing.
                                            if(mPoiList!=null && mPoiList.size()>0){
                                                LogUtils.e(TAG,"mMovePOIs="+mMovePOIs.toString());
                                                // Duplicates are detected with POI's equals, so a
                                                // POI the server returns again in a later viewport
                                                // is skipped.
                                                if(!mPoiList.contains(poi)){
                                                    POIdetailFragment poidetailFragment = new POIdetailFragment();
                                                    Bundle bundle = new Bundle();
                                                    bundle.putSerializable("argument_key_fragment_map_poi", poi);
                                                    poidetailFragment.setArguments(bundle);
                                                    poidetailFragment.addNavigationClickListener(MapFragment2.this);
                                                    LogUtils.e(TAG+"moveFilteredPoiList","poi="+poi.toString());
                                                    PopupInfoWindow popupInfoWindow = new PopupInfoWindow(getActivity(), poi, R.layout.marker_window_layout, mMapView);
                                                    GeoPoint point;
                                                    try {
                                                        Double lat = Double.parseDouble(poi.lat);
                                                        Double lng = Double.parseDouble(poi.lng);
                                                        point = new GeoPoint(lat, lng);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        point = mCityPoint;
                                                    }
                                                    Marker marker = new Marker(mMapView);
                                                    marker.setOnMarkerClickListener(MapFragment2.this);
                                                    displayOffPoiIcon(poi, marker);
                                                    marker.setTitle("detail");
                                                    marker.setPosition(point);
                                                    marker.setInfoWindow(popupInfoWindow);

                                                    // The POI, fragment and marker are appended together
                                                    // at the end of their lists, keeping the shared
                                                    // indices valid.
                                                    mPoiList.add(poi);
                                                    mPoiFragments.add(poidetailFragment);
                                                    mMarkerList.add(marker);
                                                }
                                            }
                                        }
                                        // Redraws every marker with the selected one on top, and
                                        // notifies the pager about the appended pages.
                                        updateMapView();
                                        mPagerAdapter.notifyDataSetChanged();
                                    }
                                }
                                LogUtils.e(TAG,"moveFilteredPoiList mPoiList="+mPoiList.toString());
                                LogUtils.e(TAG,"moveFilteredPoiList mPoiFragments="+mPoiFragments.toString());
                            }
                        }
                    });
        }


    }

    /**
     * Each zoom step sends a new viewport search.
     */
    @Override
    public void onZoomChange(MapView mapView, int newZoom, int oldZoom) {
        moveFilteredPoiList();
    }

    /**
     * Each pan sends a new viewport search, so rapid panning can start several requests in a row.
     */
    @Override
    public void onPanChange(MapView mapView, IGeoPoint newCenter, IGeoPoint oldCenter) {
        moveFilteredPoiList();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Makes the page's POI the navigation destination and highlights its marker. Separate size
     * checks guard each list.
     */
    @Override
    public void onPageSelected(int position) {
        // Coordinates that fail to parse leave the previous destination in place.
        if(position<mPoiList.size()){
            POI poi = mPoiList.get(position);
            LogUtils.e(TAG,"onPageSelected poi="+poi.toString());
            try {
                 mDestinationLat = Double.parseDouble(poi.lat);
                 mDestinationLng = Double.parseDouble(poi.lng);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(position<mMarkerList.size()){
            Marker marker = mMarkerList.get(position);
            LogUtils.e(TAG," mPagerAdapter.notifyDataSetChanged()");
            // This is the only route by which a marker becomes highlighted; onMarkerClick reaches
            // it by changing the page.
            reactionToMarker(marker,mMapView);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Returns the start page for a fresh result. It steps by 2 while the current value is below
     * size-1 and wraps to 0 otherwise. With 5 pages successive calls return 2, 4, 0, 2; with 1
     * page they always return 0. With no fragment list it returns the stored value unchanged.
     */
    private int getIndexOfViewPager(){
        if(mPoiFragments!=null){
            int size = mPoiFragments.size();
            if(mIndexOfFragmentsInViewPager<size-1){
                mIndexOfFragmentsInViewPager = mIndexOfFragmentsInViewPager+2;
            }else{
                mIndexOfFragmentsInViewPager = 0;
            }
        }
        return mIndexOfFragmentsInViewPager;
    }
}
