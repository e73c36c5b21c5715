/*
 * Shows the detail screen for one scenic spot, named by the "id" intent extra. onCreate measures
 * the screen and finds the map, then initView binds and sizes the views and calls refreshTask.
 * refreshTask sends a GET request for the detail JSON. A parsed result is posted to mHandler,
 * which fills each section, hides the sections that have no data, drops a map marker and builds a
 * horizontal row of nearby spots. Tapping the map opens MapViewActivity with the spot's location,
 * and tapping a nearby card replaces this screen with the detail screen for that card's id.
 */
package com.selrora.tour.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selrora.tour.util.JsonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.adapter.ScenicSpotsDetailExpandableListAdapter;
import com.selrora.tour.bean.base.ScenicDetail;
import com.selrora.tour.bean.base.ScenicDetailResult;
import com.selrora.tour.bean.base.Shopping;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.UIUtils;
import com.selrora.tour.view.CustomExpandableListView;
import com.selrora.tour.view.SelectableRoundedImageView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.ItemizedOverlayWithFocus;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

public class ScenicSpotsDetailActivity extends BaseAct implements View.OnClickListener {

	private final static String TAG = ScenicSpotsDetailActivity.class.getSimpleName();
	private TextView cn, en, rating;
    private String mId;
    private ScrollView mScrollView;
    
	/**
	 * Display size in pixels, read once in onCreate; the header height and the nearby-card width
	 * are both derived from the width.
	 */
	private int mScreenWidth;
    private int mScreenHeight; 
    /**
     * Static, so every instance shares it; onCreate overwrites the raw 5 with 5dp converted to
     * pixels, and initListHeaderView uses it for card margins.
     */
    public static int HorizontalScrollViewPADDING = 5;
    public static int HorizontalScrollViewCHILDMARGIN = 5;
    /**
     * These section containers are set to GONE by mHandler when the matching field in the response
     * is empty.
     */
    private View mSelectedRouteContainer;
    private View mContactPhoneContainer;
    private View mSiteContainer;
    private View mNeabyShoppingsContainer;
    private View mBusinesstimeContainer;
    private View mBasicInfoContainer;
    private View mAddressContainer;
    private View mSellpointContainer;
    private RelativeLayout mHeadContainer;
    
    private CustomExpandableListView mListView;
    private ScenicSpotsDetailExpandableListAdapter mAdapter;
    private TextView address,infoView;
    private ImageView mBackView;
    private TextView time,tel,web;
    /**
     * Null until mHandler receives a parsed response; the map listeners check it before they use
     * the location.
     */
    private ScenicDetail mResult;
    private TextView contextView;
    
    private LinearLayout mHorLinearLayout;
    private ImageView bg;
	private MapView mMapView;
	private ItemizedOverlayWithFocus mMarkerOverlay;
	public MyLocationNewOverlay mLocationOverlay;
	public OverlayItem mOverlayItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_spots_detail_activty);
		// Sent unchanged as the "id" query parameter; a missing extra gives null here.
		mId = getIntent().getStringExtra("id");
		Display display = getWindowManager().getDefaultDisplay(); 
		 Point point = new Point(); 
         display.getSize(point); 
         mScreenWidth = point.x;
         mScreenHeight = point.y;
		HorizontalScrollViewPADDING = UIUtils.getDpToPx(baseContext, 5);
		 
		// Must be found before initView runs, because initView installs the map's touch listener
		// and zoom.
		mMapView = (MapView) findViewById(R.id.scenic_spots_detail_map_image);
		           
		initView();
	}
	
	@Override
	public void reLoadData() {
		// Shows the loading state again before the request is repeated.
		reLoadingView();
		refreshTask();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the background image, the map's child views and the nearby cards, then empties
		// the shared image loader's memory cache.
		bg = null;
		mMapView.removeAllViews();
		
		mHorLinearLayout.removeAllViews();
		ImageLoader.getInstance().clearMemoryCache();
		System.gc();
	}
	
	private void initView() {
		loadingView();
		mHeadContainer = (RelativeLayout) findViewById(R.id.head_container);
		mSellpointContainer = findViewById(R.id.sellpoint_container);
		// The cast needs the header's parent to be a LinearLayout; the 750:440 ratio gives, for
		// example, a 1080px width a height of 1080*440/750 = 633px after integer division.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeadContainer.getLayoutParams();
		params.width = mScreenWidth;
		params.height = mScreenWidth * 440 / 750;
		mHeadContainer.setLayoutParams(params);
		mScrollView = (ScrollView) findViewById(R.id.scrollview);
		mSelectedRouteContainer = findViewById(R.id.selected_route_container);
		mContactPhoneContainer = findViewById(R.id.contact_phone_container);
		mSiteContainer = findViewById(R.id.site_container);
		mNeabyShoppingsContainer = findViewById(R.id.recommend_shopping_container);
		mBusinesstimeContainer = findViewById(R.id.business_time_container);
		mBasicInfoContainer = findViewById(R.id.basic_info_container);
		mAddressContainer = findViewById(R.id.address_container);
		mListView = (CustomExpandableListView) findViewById(R.id.scenic_spots_detail_listview);
		mAdapter = new ScenicSpotsDetailExpandableListAdapter(
				baseContext);
		mListView.setAdapter(mAdapter);

		// A null indicator removes the default expand arrow from the route groups.
		mListView.setGroupIndicator(null);
		
		// Any touch that ends on the map, including the end of a drag, opens the full map once a
		// location is loaded; returning false still lets the map handle the gesture.
		mMapView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					if(mResult != null && mResult.location != null){
						Intent intent = new Intent(baseContext, MapViewActivity.class);
						intent.putExtra("location", mResult.location);
						startActivity(intent);
					}
				}
				return false;
			}
		});
		// Starts one level below the map's maximum zoom, close in on the spot.
		mMapView.getController().setZoom(mMapView.getMaxZoomLevel() - 1 );
		mLocationOverlay = new MyLocationNewOverlay(baseContext, new GpsMyLocationProvider(baseContext), mMapView);
		
		mMapView.setMultiTouchControls(false);

		mMapView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		cn = (TextView) findViewById(R.id.scenic_spots_detail_cn);
		en = (TextView) findViewById(R.id.scenic_spots_detail_en);
		rating = (TextView) findViewById(R.id.scenic_spots_detail_rating);
		address = (TextView) findViewById(R.id.scenic_spots_detail_address);
		
		time = (TextView) findViewById(R.id.business_time);
		tel = (TextView) findViewById(R.id.scenic_spots_detail_tel);
		web = (TextView) findViewById(R.id.scenic_spots_detail_web);
		bg = (ImageView) findViewById(R.id.scenic_spots_detail_bg);
		contextView = (TextView) findViewById(R.id.scenic_spots_detail_content);
		infoView = (TextView) findViewById(R.id.scenic_spots_detail_info);
		// Tapping the intro caps it at five lines; nothing else in this class resets the line
		// limit.
		infoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				infoView.setMaxLines(5);
			}
		});
		mHorLinearLayout = (LinearLayout) findViewById(R.id.scenic_spots_detail_horizontalscroll);
		
		mBackView = (ImageView) findViewById(R.id.common_back);
		mBackView.setVisibility(View.VISIBLE);
		mBackView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Runs last, after every view field is bound, because the response handler writes to these
		// fields.
		refreshTask();
	}
	
	private void refreshTask(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", mId);
		// Asynchronous GET with the app's shared headers; only a non-empty, parseable response
		// reaches mHandler.
		new OkHttpRequest.Builder().url("http://api.tour.example/v1.0/scenic/detail").params(params).headers(App.getApp().getHttpHeaders())
		.get(new ResultCallback<String>()
		        {
		            @Override
		            public void onBefore(Request request) 
		            {
		                super.onBefore(request);
		        		LogUtils.e(TAG, "OkHttpRequest onBefore "+request.urlString());
		            }
		                
		            @Override
	                public void onAfter() 
	                {
	                   super.onAfter();
	                   LogUtils.e(TAG, "OkHttpRequest onAfter");
	               }
		                
		            @Override
		            public void onError(Request request, Exception e)
		            {
		        		LogUtils.e(TAG, "OkHttpRequest onError"+request.urlString());
		            	// Any network or HTTP failure switches the scroll view to the failure
		            	// state.
		            	onLoadFailture(mScrollView);
		            }
		                
		            @Override
		            public void onResponse(String response)
		            {
		            	LogUtils.e(TAG, "OkHttpRequest onResponse response:"+response);
		            	// A null or empty body changes nothing, so the loading state stays on
		            	// screen.
		            	if(response != null && response.length() > 0){
		            		// Success is shown before parsing; if JsonUtils returns null, the next
		            		// branch switches to the failure state.
		            		onLoadSuccess(mScrollView);
		            		ScenicDetailResult sdr = JsonUtils.fromJson(response, ScenicDetailResult.class);
		            		if (sdr == null) {
		            			onLoadFailture(mScrollView);
		            			return;
		            		}
		            		Message message = new Message();
		            		// what = 1 is the only message code that mHandler acts on.
		            		message.what = 1;
		            		message.obj = sdr;
		            		mHandler.sendMessage(message);
		            	}
		            }
	    });
	}
	

	/**
	 * Created with no Looper argument, so it runs on the thread that builds the activity, which
	 * lets handleMessage update the views.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				ScenicDetailResult sdr = (ScenicDetailResult) msg.obj;
				// From here on, the map tap checks pass.
				mResult = sdr.response;
				// Reservations fill the expandable list; with none, the whole route section is
				// hidden.
				if(mResult.reservation != null && mResult.reservation.size() > 0){
					mAdapter.initData(mResult.reservation);
				}else{
					mSelectedRouteContainer.setVisibility(View.GONE);
				}
				if(mResult.location != null){
				// lat and lng are strings parsed with Double.valueOf to build the point for the
				// single marker.
				mOverlayItem = new OverlayItem("position", "descr", new GeoPoint(Double.valueOf(mResult.location.lat), Double.valueOf(mResult.location.lng)));
				ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
			    items.add(mOverlayItem);
				
				// Both gesture callbacks return false, so taps on the marker are not consumed and
				// reach the map's own listeners.
				mMarkerOverlay = new ItemizedOverlayWithFocus<OverlayItem>(baseContext, items, new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
					
					@Override
					public boolean onItemSingleTapUp(int index, OverlayItem item) {
						return false;
					}
					
					@Override
					public boolean onItemLongPress(int index, OverlayItem item) {
						return false;
					}
				});
				mMapView.getOverlays().add(mMarkerOverlay);
				// Centers the map on the only item, at index 0.
				mMapView.getController().animateTo(mMarkerOverlay.getItem(0).getPoint());
				}
				cn.setText(mResult.getName_cn());
				en.setText(mResult.getName());
				// The rating string must parse as a float. For "4.5" the text becomes "4'5分" and
				// the first character, "4", is drawn at 22dip; a rating of 0 or less hides the
				// view.
				if (Float.valueOf(mResult.getRating()) > 0) {
					SpannableString ss = new SpannableString(mResult.getRating()
							.replaceFirst("\\.", "'") + "分");
					ss.setSpan(new AbsoluteSizeSpan(22, true), 0, 1,
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					rating.setText(ss);
				} else {
					rating.setVisibility(View.GONE);
				}
				
				if(!TextUtils.isEmpty(mResult.getSell_point())){
					// The icon is sized from the text's line height, for example a 42px line gives
					// a 48px by 42px icon (42*8/7 = 48).
					Drawable diamond = getResources().getDrawable(
						        R.drawable.viewlist_icon);
					// Set the diamond Drawable as the leftOf  
					diamond.setBounds(0, 0, contextView.getLineHeight() *8/7, contextView.getLineHeight());
				       
					ImageSpan imgSpan = new ImageSpan(diamond);  
		             //为了截取imgSpan  
		            SpannableString spanString=new SpannableString("icon");  
		            //进行截取对象转换  
		            spanString.setSpan(imgSpan,0, 4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
					 
					contextView.setText(spanString, TextView.BufferType.SPANNABLE);
					// The sell point text follows the icon after a single space.
					contextView.append(" "+mResult.getSell_point());
				}else{
					// With no sell point, the container height is set to 10dp on its existing
					// layout params and the text view is hidden.
					LinearLayout.LayoutParams params = 
							(LinearLayout.LayoutParams)mSellpointContainer.getLayoutParams();
					params.height = UIUtils.getDpToPx(baseContext, 10);
					contextView.setVisibility(View.GONE);
				}
				
				// The address section needs both a location and a non-empty address.
				if(mResult.getLocation() != null && !TextUtils.isEmpty(mResult.getLocation().getAddress())){
					address.setText(mResult.getLocation().getAddress());
				}else{
					mAddressContainer.setVisibility(View.GONE);
				}
				// The intro, hours, telephone and website each show or hide their own container on
				// their own.
				if(!TextUtils.isEmpty(mResult.getBusiness().getIntro())){
					infoView.setText(mResult.getBusiness().getIntro());
				}else{
					mBasicInfoContainer.setVisibility(View.GONE);
				}
				if(mResult.getBusiness().getHours() != null
						&& mResult.getBusiness().getHours().size() > 0){
					// The hours list is shown through its string form by string concatenation.
					time.setText(mResult.getBusiness().getHours()  + "");
				}else{
					mBusinesstimeContainer.setVisibility(View.GONE);
				}
				if(!TextUtils.isEmpty(mResult.getBusiness().getTelephone())){
					tel.setText(mResult.getBusiness().getTelephone());
				}else{
					mContactPhoneContainer.setVisibility(View.GONE);
				}
				if(!TextUtils.isEmpty(mResult.getBusiness().getWebsite())){
					web.setText(mResult.getBusiness().getWebsite());
				}else{
					mSiteContainer.setVisibility(View.GONE);
				}
				
				// The header photo loads into bg with the shared head display options.
				Constants.imageLoader.displayImage(mResult.getPhoto(),
						bg, Constants.image_display_head_options);
				
				// The nearby list feeds the horizontal card row; with no entries the whole section
				// is hidden.
				if(mResult.getNearby().getList() != null
						&& mResult.getNearby().getList().size() > 0){
					initListHeaderView(mHorLinearLayout, mResult.getNearby().getList());
				}else{
					mNeabyShoppingsContainer.setVisibility(View.GONE);
				}
			}
		};
	};

	/**
	 * Inflates one item view per Shopping entry, sets its name and appends it to mHorLinearLayout
	 * without clearing the views already there.
	 */
	private void addHorizontalScrollView(List<Shopping> data) {
		for (int i = 0; i < data.size(); i++) {
			Shopping shopping = data.get(i);
			View view = LayoutInflater.from(baseContext).inflate(
					R.layout.scenic_horizontal_scroll_item, null);
			TextView name = (TextView) view
					.findViewById(R.id.scenic_horizontalscroll_item_name);
			name.setText(shopping.getName());

			mHorLinearLayout.addView(view);

		}

	}
	
	/**
	 * Starts this screen for a spot id, which onCreate reads back from the "id" extra.
	 */
	public static final void ScenicSpotsDetailIntent(Context c, String id){
		Intent intent = new Intent(c, ScenicSpotsDetailActivity.class);
		intent.putExtra("id", id);
		c.startActivity(intent);
	}
	
	/**
	 * 初始化幻灯片视图
	 */
	public void initListHeaderView(LinearLayout container, List<ScenicDetail> scenics) {
		// Clears the old cards first so that a second call does not add duplicates.
		container.removeAllViews();
		int size = scenics.size();
		for (int i = 0; i < size; i++) {
			final ScenicDetail scenicdetail = scenics.get(i);
			View child = LayoutInflater.from(baseContext).inflate(
					R.layout.gallery_child_layout, null);
			// The tag carries the card's spot, and the click listener reads it back from the view.
			child.setTag(scenicdetail);
			child.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ScenicDetail seenicdetail = (ScenicDetail) v.getTag();
					if(seenicdetail != null){
						// Finishes this screen before starting the new one, so Back does not
						// return to the previous spot.
						finish();
						ScenicSpotsDetailIntent(baseContext, seenicdetail.getId());
					}
				}
			});
			SelectableRoundedImageView image_view = (SelectableRoundedImageView) child
					.findViewById(R.id.recommend_pic);
			TextView desc_view = (TextView) child.findViewById(R.id.recommend_desc);
			TextView name = (TextView) child.findViewById(R.id.recommend_name);
			// Empty names and intros set "" explicitly, so no placeholder text from the layout
			// stays.
			if(!TextUtils.isEmpty(scenicdetail.name)){
				name.setText(scenicdetail.name);
			}else{
				name.setText("");
			}
			if(scenicdetail.business != null && !TextUtils.isEmpty(scenicdetail.business.getIntro())){		
				desc_view.setText(scenicdetail.business.getIntro());
			}else{
				desc_view.setText("");
			}
			ImageLoader.getInstance().displayImage(scenicdetail.photo,
					image_view,
					Constants.image_display_scroll_recommend,
					new Constants.AnimateFirstDisplayListener());
			// About two and a half cards fit across the screen. For example, with a 1080px width,
			// 10px padding and 20dp = 40px, the width is (1080 - 40 - 40) / 2.5 = 400px, and the
			// height is 400*200/272 = 294, doubled to 588px.
			int child_width = (int) ((mScreenWidth - HorizontalScrollViewPADDING * 4 - UIUtils
					.getDpToPx(baseContext, 20)) / 2.5);
			int child_height = child_width * 200 / 272 * 2;
			LinearLayout.LayoutParams child_params = new LinearLayout.LayoutParams(
					child_width, child_height);

			// The first card has no left margin and the last has no right margin; a single card
			// takes the first branch, so only its left margin is zero.
			if (i == 0) {
				child_params
						.setMargins(
								0,
								HorizontalScrollViewPADDING,
								HorizontalScrollViewPADDING,
								HorizontalScrollViewPADDING);
			} else if (i == size - 1) {
				child_params
						.setMargins(
								HorizontalScrollViewPADDING,
								HorizontalScrollViewPADDING,
								0,
								HorizontalScrollViewPADDING);
			} else {
				child_params
						.setMargins(
								HorizontalScrollViewPADDING,
								HorizontalScrollViewPADDING,
								HorizontalScrollViewPADDING,
								HorizontalScrollViewPADDING);
			}

			container.addView(child, child_params);
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		// Opens the full map with the same location check as the map's touch listener.
		case R.id.scenic_spots_detail_map_image :
			if(mResult != null && mResult.location != null){
				Intent intent = new Intent(baseContext, MapViewActivity.class);
				intent.putExtra("location", mResult.location);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
