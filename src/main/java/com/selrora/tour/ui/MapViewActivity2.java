/*
 * Shows a map for a country or city by hosting one MapFragment2 in a frame. The static
 * startActivity overloads pack the country name, city names, optional center and filter
 * coordinates and a style number into intent extras, skipping empty strings. onCreate reads those
 * extras back into fields, sets the title and calls exchangeMapStyleShow, which copies every field
 * into the fragment's arguments. The style decides whether the search button shows and whether the
 * center point is also passed under the single-detail keys. The search button opens SearchActivity
 * with the same country and city.
 */
package com.selrora.tour.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrora.tour.R;
import com.selrora.tour.ui.fragment.MapFragment2;
import com.selrora.tour.util.LogUtils;

public class MapViewActivity2 extends BaseAct implements View.OnClickListener{

    private static final String TAG = MapViewActivity2.class.getSimpleName();
    //Error style
    public static final int STYLE_ERROR = 0;
    //City style
    public static final int STYLE_CITY = 2;
    //Restaurant style
    public static final int STYLE_RESTAURANT = 3;
    //View style
    public static final int STYLE_SCENE = 4;
    //Shop style
    public static final int STYLE_SHOP = 5;
    //Store style
    public static final int STYLE_STORE = 6;
    //Single detail style
    public static final int STYLE_SINGLE_DETAIL = 7;
    //Single restaurant detail style
    public static final int STYLE_SINGLE_DETAIL_RESTAURANT = 8;
    //Single scene detail style
    public static final int STYLE_SINGLE_DETAIL_SCENE = 9;
    //Single shop detail style
    public static final int STYLE_SINGLE_DETAIL_SHOP = 10;
    /**
     * Values for the handleType argument of exchangeMapStyleShow: ADD puts a tagged fragment into
     * the frame, and REPLACE swaps in a fresh one; onCreate passes ADD.
     */
    public static final int HANDLE_FRAGMENT_ADD = 11;
    public static final int HANDLE_FRAGMENT_REPLACE = 12;
    //Title
    private TextView mTitle;
    //Back
    private ImageView mBack;
    //Search
    private ImageView mSearch;
    //Context
    private Context mContext;
    //Fragment manager
    private FragmentManager fm;
    ///Current select country
    private String mCurrentCountryEn;
    ///Current select city
    private String mCurrentCityCh;
    ///Current select city
    private String mCurrentCityEn;
    ///Center point
    private String mCityLat;
    /**
     * Center point longitude; like mCityLat it stays null when the intent lacks the extra, as with
     * the five-argument startActivity, and it reaches the fragment as a string without parsing.
     */
    private String mCityLng;
    /**
     * Holds one of the STYLE_ constants; 0 matches STYLE_ERROR, which onCreate also uses as the
     * default when no type extra is present.
     */
    private int mStyle = 0;
    /**
     * Filter coordinates come only from the nine-argument startActivity and are forwarded
     * unchanged to the fragment under its filter keys.
     */
    private String mFilterLat;
    private String mFilterLng;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_view_activity2);
        mContext = this;
		mTitle = (TextView) findViewById(R.id.activity_map2_title_city);
		mBack = (ImageView) findViewById(R.id.activity_map2_back);
        mSearch = (ImageView) findViewById(R.id.activity_map2_search_header);
		mBack.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        // Any extra may be missing because startActivity skips empty strings; getStringExtra then
        // yields null, and the fragment receives null for that key.
        Intent intent = getIntent();
        if (intent != null){
            mCurrentCountryEn = intent.getStringExtra("MapViewActivity2_CountryEn");
            mCurrentCityCh = intent.getStringExtra("intent_key_mapviewactivity2_city_ch");
            mCurrentCityEn = intent.getStringExtra("intent_key_mapviewactivity2_city_en");
            mStyle = intent.getIntExtra("MapViewActivity2_Type",STYLE_ERROR);
            mCityLat = intent.getStringExtra("intent_key_MapviewAactivity2_center_point_lat");
            mCityLng = intent.getStringExtra("intent_key_MapviewAactivity2_center_point_lng");
            mFilterLat = intent.getStringExtra("intent_key_MapviewAactivity2_center_filter_lat");
            mFilterLng = intent.getStringExtra("intent_key_MapviewAactivity2_center_filter_lng");
            // An empty or missing Chinese city name hides the title rather than showing an empty
            // label.
            if (TextUtils.isEmpty(mCurrentCityCh)) {
                mTitle.setVisibility(View.GONE);
            } else {
                mTitle.setText(mCurrentCityCh + "");
            }
            // fm must be set before exchangeMapStyleShow, which begins its transaction on it, and
            // the fragment is created only when an intent is present.
            fm = getSupportFragmentManager();
            exchangeMapStyleShow(HANDLE_FRAGMENT_ADD);
            LogUtils.e(TAG,"mCityLat="+mCityLat+" mCityLng="+mCityLng);
        }
	}

	/*
	 * change fragment
	 */
	private void exchangeMapStyleShow(int handleType) {
        // Builds a new fragment on each call and hands it the current field values as arguments,
        // so the fields must be filled before this runs.
        MapFragment2 mapFragment2 = new MapFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("MapFragment2_CountryEn", mCurrentCountryEn);
        bundle.putString("MapFragment2_CityCh", mCurrentCityCh);
        bundle.putString("MapFragment2_CityEn", mCurrentCityEn);
        bundle.putString("MapFragment2_CityLat", mCityLat);
        bundle.putString("MapFragment2_CityLng", mCityLng);
        bundle.putString("MapFragment2_filter_Lat", mFilterLat);
        bundle.putString("MapFragment2_filter_Lng", mFilterLng);
        bundle.putInt("MapFragment2_stype", mStyle);
        // The four single-detail styles (7 to 10) also pass the center point under the
        // argument_mapview keys and hide search; every other style, including STYLE_ERROR, shows
        // search.
        switch (mStyle) {
            case STYLE_SINGLE_DETAIL:
            case STYLE_SINGLE_DETAIL_RESTAURANT:
            case STYLE_SINGLE_DETAIL_SCENE:
            case STYLE_SINGLE_DETAIL_SHOP:
                bundle.putString("argument_mapview_fragment_center_point_lat", mCityLat);
                bundle.putString("argument_mapview_fragment_center_point_lng", mCityLng);
                mSearch.setVisibility(View.GONE);
               break;
            default:
                mSearch.setVisibility(View.VISIBLE);
                break;
        }

        mapFragment2.setArguments(bundle);
        FragmentTransaction transaction = fm.beginTransaction();
        // The tag check keeps ADD from stacking a second fragment when one tagged mapFragment2 is
        // already registered, for example one the fragment manager restored; in that case, or for
        // any other handleType, an empty transaction is committed.
        if (handleType == HANDLE_FRAGMENT_ADD && fm.findFragmentByTag("mapFragment2") == null) {
            transaction.add(R.id.activity_map2_frame,mapFragment2,"mapFragment2");

        } else if (handleType == HANDLE_FRAGMENT_REPLACE) {
            transaction.replace(R.id.activity_map2_frame,mapFragment2);
        }
        // commitAllowingStateLoss lets the commit run even after the activity state has been
        // saved, at the cost of the change possibly being lost on restore.
        transaction.commitAllowingStateLoss();
	}

	/**
	 * Empty override of the BaseAct hook; this screen reloads nothing when asked.
	 */
	@Override
	public void reLoadData() {
	}


    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()){
                case R.id.activity_map2_back:
                    finish();
                    break;
                case R.id.activity_map2_search_header:
                    // Opens search for the same country and city names this screen holds.
                    SearchActivity.startActivity(this, mCurrentCountryEn, mCurrentCityCh, mCurrentCityEn, 12);
                    break;
            }
        }
    }
    /**
     * Launches the map with the country, the city names and the style only, so onCreate reads both
     * coordinate pairs as null; slides in with the above_up and above_down animations.
     */
    public static void  startActivity(Activity activity, String countryNameEn, String city,String city_en, int type){
        Intent intent = new Intent(activity,MapViewActivity2.class);
        if (!TextUtils.isEmpty(countryNameEn)){
            intent.putExtra("MapViewActivity2_CountryEn",countryNameEn);
        }
        if (!TextUtils.isEmpty(city)){
            intent.putExtra("intent_key_mapviewactivity2_city_ch",city);
        }
        if (!TextUtils.isEmpty(city_en)){
            intent.putExtra("intent_key_mapviewactivity2_city_en",city_en);
        }
        intent.putExtra("MapViewActivity2_Type",type);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.above_up, R.anim.above_down);
    }

    /**
     * Adds the city center point, leaving empty coordinates out like the other strings, and uses
     * the right-in transition.
     */
    public static void  startActivity(Activity activity, String countryNameEn, String city,String city_en, String lat, String lng, int type){
        Intent intent = new Intent(activity,MapViewActivity2.class);
        if (!TextUtils.isEmpty(countryNameEn)){
            intent.putExtra("MapViewActivity2_CountryEn",countryNameEn);
        }
        if (!TextUtils.isEmpty(city)){
            intent.putExtra("intent_key_mapviewactivity2_city_ch",city);
        }
        if (!TextUtils.isEmpty(city_en)){
            intent.putExtra("intent_key_mapviewactivity2_city_en",city_en);
        }
        if (!TextUtils.isEmpty(lat)){
            intent.putExtra("intent_key_MapviewAactivity2_center_point_lat",lat);
        }
        if (!TextUtils.isEmpty(lng)){
            intent.putExtra("intent_key_MapviewAactivity2_center_point_lng",lng);
        }

        intent.putExtra("MapViewActivity2_Type",type);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_right_in,R.anim.nothing);
    }

    /**
     * Same as the seven-argument overload plus the filter coordinates flat and flng, which
     * onCreate reads into mFilterLat and mFilterLng.
     */
    public static void  startActivity(Activity activity, String countryNameEn, String city,String city_en, String lat, String lng, String flat, String flng,int type){
        Intent intent = new Intent(activity,MapViewActivity2.class);
        if (!TextUtils.isEmpty(countryNameEn)){
            intent.putExtra("MapViewActivity2_CountryEn",countryNameEn);
        }
        if (!TextUtils.isEmpty(city)){
            intent.putExtra("intent_key_mapviewactivity2_city_ch",city);
        }
        if (!TextUtils.isEmpty(city_en)){
            intent.putExtra("intent_key_mapviewactivity2_city_en",city_en);
        }
        if (!TextUtils.isEmpty(lat)){
            intent.putExtra("intent_key_MapviewAactivity2_center_point_lat",lat);
        }
        if (!TextUtils.isEmpty(lng)){
            intent.putExtra("intent_key_MapviewAactivity2_center_point_lng",lng);
        }
        if (!TextUtils.isEmpty(flat)){
            intent.putExtra("intent_key_MapviewAactivity2_center_filter_lat",flat);
        }
        if (!TextUtils.isEmpty(flng)){
            intent.putExtra("intent_key_MapviewAactivity2_center_filter_lng",flng);
        }
        intent.putExtra("MapViewActivity2_Type",type);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_right_in,R.anim.nothing);
    }
}
