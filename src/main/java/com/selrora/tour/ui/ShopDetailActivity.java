/*
 * Shows one shop's detail screen. onCreate reads the shop id from the launching intent and
 * measures the screen. initView binds the views, sets up the map and calls refreshTask, which
 * fetches JSON for that id. A parsed ShoppingDetailRoot with a non-null response is posted to
 * mHandler as message 1. The handler stores it in mResult, places one marker on the map, fills the
 * text fields and hides each section whose data is empty. The map touch listener and onClick read
 * mResult and open MapViewActivity only once it is set, while tapping a nearby shop finishes this
 * screen and opens a new one for that shop.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.adapter.ScenicSpotsDetailExpandableListAdapter;
import com.selrora.tour.bean.ShoppingDetail;
import com.selrora.tour.bean.ShoppingDetailRoot;
import com.selrora.tour.bean.base.Shopping;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.UIUtils;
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

public class ShopDetailActivity extends BaseAct implements OnClickListener {

    private static final String TAG = ShopDetailActivity.class.getSimpleName();
    /**
     * Null until the first successful response is handled, so the map listeners check it before
     * use.
     */
    private ShoppingDetail mResult;

    private MapView mMapView;

    public MyLocationNewOverlay mLocationOverlay;

    /**
     * The single marker for the shop's location, built in handleMessage from the response
     * coordinates.
     */
    public OverlayItem mOverlayItem;

    private ItemizedOverlayWithFocus mMarkerOverlay;

    /**
     * Screen size in pixels, set in onCreate; the width drives the header height and the
     * nearby-card width.
     */
    private int mScreenHeight;
    private int mScreenWidth;

    private TextView cn;
    private TextView en;
    private TextView rating;
    private TextView address;
    private TextView tel;
    private TextView web;
    private ImageView bg;
    private LinearLayout mHorLinearLayout;
    private TextView contextView;
    private TextView infoView;
    private TextView time;
    private ImageView mBackView;
    private ScrollView mScrollView;

    private ScenicSpotsDetailExpandableListAdapter mAdapter;
    /**
     * Shop id from the launching intent's "id" extra; it is sent as the id request parameter and
     * reused by reLoadData.
     */
    private String mId;
    /**
     * Replaced in onCreate by 5dp converted to pixels, and used as the margins around each nearby
     * card.
     */
    public int HorizontalScrollViewPADDING = 5;
    /**
     * Stays at 5 raw pixels and only enters the card width formula, where it is counted four
     * times.
     */
    public int HorizontalScrollViewCHILDMARGIN = 5;

    private RelativeLayout mHeadContainer;

    private View mSellpointContainer;

    private View mSelectedRouteContainer;

    private View mContactPhoneContainer;

    private View mSiteContainer;

    private View mNeabyShoppingsContainer;

    private View mBusinesstimeContainer;

    private View mBasicInfoContainer;

    private View mAddressContainer;
    
    /**
     * Created with the activity, so messages run on the looper of the thread that built it rather
     * than inside the HTTP callback.
     */
    Handler mHandler = new Handler(){
    	
    	public void handleMessage(android.os.Message msg) {
    		switch (msg.what) {

    		// Message 1 carries in obj the ShoppingDetailRoot posted by refreshTask, whose
    		// getResponse was already checked as non-null.
    		case 1:
    			ShoppingDetailRoot sdr = (ShoppingDetailRoot) msg.obj;

    			mResult = sdr.getResponse();

    			// lat and lng are strings parsed with Double.valueOf, so a non-numeric value
    			// throws here before any text view is filled.
    			mOverlayItem = new OverlayItem("position", "descr", new GeoPoint(Double.valueOf(mResult.location.lat),Double.valueOf(mResult.location.lng)));

    			ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
    			items.add(mOverlayItem);
    			
    			// Both gesture callbacks return false, so the overlay does not consume taps or
    			// long presses on the marker.
    			mMarkerOverlay = new ItemizedOverlayWithFocus<OverlayItem>(baseContext, items,
    					new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
    				public boolean onItemSingleTapUp(final int index, final OverlayItem item) {
    					return false;
    				}
    				public boolean onItemLongPress(final int index, final OverlayItem item) {
    					return false;
    				}
    			}
    					);

    			mMapView.getOverlays().add(mMarkerOverlay);
    			// Centres the map on the one marker, at the zoom level set in initView.
    			mMapView.getController().animateTo(mMarkerOverlay.getItem(0).getPoint());

    			cn.setText(mResult.getName_cn());
    			en.setText(mResult.getName());
    			// The rating string must parse as a float; zero or below hides the rating view
    			// entirely.
    			if (Float.valueOf(mResult.getRating()) > 0) {
    				// For example, "4.5" becomes "4'5分", and the span then draws only the first
    				// character, the 4, at 22dp.
    				SpannableString ss = new SpannableString(mResult.getRating().replaceFirst("\\.", "'") + "分");
    				ss.setSpan(new AbsoluteSizeSpan(22, true), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);  
    				rating.setText(ss);
    			} else {
    				rating.setVisibility(View.GONE);
    			}
    			if (!TextUtils.isEmpty(mResult.getSell_point())) {
    				Drawable diamond = getResources().getDrawable(R.drawable.shop_icon);
    				// The icon is sized to the text's line height and is 8/7 as wide, so a 42px
    				// line gives a 48 by 42 icon.
    				diamond.setBounds(0, 0, contextView.getLineHeight() * 8 / 7, contextView.getLineHeight());
    				ImageSpan imgSpan = new ImageSpan(diamond);
    				// The image span covers the four placeholder characters, and the sell point is
    				// then appended after a space.
    				SpannableString spanString = new SpannableString("icon");
    				spanString.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    				contextView.setText(spanString, TextView.BufferType.SPANNABLE);
    				contextView.append(" "+mResult.getSell_point());
    			} else {
    				// With no sell point the block stays visible but is shrunk to 10dp high, so it
    				// acts as a spacer.
    				LayoutParams params = (LayoutParams) mSellpointContainer.getLayoutParams();
    				params.height = UIUtils.getDpToPx(baseContext, 10);
    				mSellpointContainer.setLayoutParams(params);
    			}
    			if (!TextUtils.isEmpty(mResult.getLocation().getAddress())) {
    				address.setText(mResult.getLocation().getAddress());
    			} else {
    				mAddressContainer.setVisibility(View.GONE);
    			}
    			if (!TextUtils.isEmpty(mResult.getBusiness().getIntro())) {
    				infoView.setText(mResult.getBusiness().getIntro());
    			} else {
    				mBasicInfoContainer.setVisibility(View.GONE);
    			}
    			// Hours are shown through the list's own toString, so the displayed text is
    			// whatever that string produces.
    			if (mResult.getBusiness().getHours()!= null && mResult.getBusiness().getHours().size() >0 ) {
    				time.setText(""+mResult.getBusiness().getHours());
    			} else {
    				mBusinesstimeContainer.setVisibility(View.GONE);
    			}
    			if (!TextUtils.isEmpty(mResult.getBusiness().getTelephone())) {
    				tel.setText(mResult.getBusiness().getTelephone());
    			} else {
    				mContactPhoneContainer.setVisibility(View.GONE);
    			}
    			if (!TextUtils.isEmpty(mResult.getBusiness().getWebsite())) {
    				web.setText(mResult.getBusiness().getWebsite());
    			} else {
    				mSiteContainer.setVisibility(View.GONE);
    			}

    			Constants.imageLoader.displayImage(mResult.getPhoto(), bg, Constants.image_display_head_options);

    			// getNearby() must be non-null, and an empty or null list hides the nearby-shops
    			// section.
    			if (mResult.getNearby().getList() != null && mResult.getNearby().getList().size() >0 ) {
    				initListHeaderView(mHorLinearLayout, mResult.getNearby().getList());
    			} else {
    				mNeabyShoppingsContainer.setVisibility(View.GONE);
    			}
    			break;
    		}
    	};
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoppingdetail_activty_layout);

        // Null if the launcher supplied no id; the value goes into the request unchanged.
        mId = getIntent().getStringExtra("id");

        Display display = getWindowManager().getDefaultDisplay();

        Point point = new Point();

        display.getSize(point);

        mScreenWidth = point.x;
        mScreenHeight = point.y;
        // Only the padding is converted from dp here, while the child margin field keeps its raw
        // pixel value.
        HorizontalScrollViewPADDING = UIUtils.getDpToPx(baseContext, 5);

        // Looked up before initView, which configures this map and attaches its touch listener.
        mMapView = (MapView) findViewById(R.id.scenic_spots_detail_map_image);

        initView();
    }

    @Override
    public void reLoadData() {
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
    }

    /**
     * Needs mScreenWidth and mMapView set by onCreate first, and ends by starting the request, so
     * every view field is bound before the handler writes to it.
     */
    private void initView() {

        loadingView();
        mHeadContainer = (RelativeLayout) findViewById(R.id.head_container);
        LayoutParams params = (LayoutParams) mHeadContainer.getLayoutParams();
        params.width = mScreenWidth;
        // The header keeps a 750:440 ratio to the screen width: at 1080px wide, 1080*440/750 gives
        // 633px high.
        params.height = mScreenWidth * 440 / 750;
        mHeadContainer.setLayoutParams(params);

        mSellpointContainer = findViewById(R.id.sellpoint_container);

        mScrollView = (ScrollView) findViewById(R.id.scrollview);

        mSelectedRouteContainer = findViewById(R.id.selected_route_container);

        mContactPhoneContainer = findViewById(R.id.contact_phone_container);

        mSiteContainer = findViewById(R.id.site_container);

        mNeabyShoppingsContainer = findViewById(R.id.recommend_shopping_container);

        mBusinesstimeContainer = findViewById(R.id.business_time_container);

        mBasicInfoContainer = findViewById(R.id.basic_info_container);

        mAddressContainer = findViewById(R.id.address_container);

        mAdapter = new ScenicSpotsDetailExpandableListAdapter(baseContext);

        mMapView.setOnTouchListener(new OnTouchListener() {

        	@Override
        	public boolean onTouch(View v, MotionEvent event) {
        		// Only a finished touch opens the full map, and only after mResult and its
        		// location exist.
        		if (event.getAction() == MotionEvent.ACTION_UP) {
        			if (mResult != null && mResult.location != null) {
        				Intent intent = new Intent(baseContext, MapViewActivity.class);
        				intent.putExtra("location", mResult.location);
        				startActivity(intent);
        			}
        		}
        		// Returning false leaves the event to the map, so it still reacts to the touch.
        		return false;
        	}
        } );


        // Starts one level below the map's maximum zoom.
        mMapView.getController().setZoom(mMapView.getMaxZoomLevel()-1);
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
        infoView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Tapping the intro text applies a five-line limit to it.
				infoView.setMaxLines(5);
			}
        	
        });
        mHorLinearLayout = (LinearLayout) findViewById(R.id.scenic_spots_detail_horizontalscroll);
        mBackView  =  (ImageView) findViewById(R.id.common_back);
        mBackView.setVisibility(View.VISIBLE);

        mBackView.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }

        });

        refreshTask();
    }

    /**
     * Requests the shop detail for mId. The loading view is cleared on any response, so an empty
     * body or a null getResponse() leaves the views unfilled. Malformed JSON is shown as a load
     * failure.
     */
    private void refreshTask() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("id", mId);
        new OkHttpRequest.Builder()
                .url("https://rest.shopguide.example/v1.1/shop/detail")
                .params(params)
                .headers(App.getApp().getHttpHeaders())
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
                        onLoadFailture(mScrollView);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(TAG, "OkHttpRequest onResponse" + " response:" + response);

                        onLoadSuccess(mScrollView);

                        if (response != null && response.length() > 0) {
                            ShoppingDetailRoot sdr = JsonUtils.fromJson(response, ShoppingDetailRoot.class);
                            if (sdr == null) {
                                onLoadFailture(mScrollView);
                                return;
                            }
                            if (sdr.getResponse() != null) {
                            	// The parsed root is handed to mHandler as message 1, and the
                            	// views are filled there rather than in this callback.
                            	Message message = new Message();
                            	message.what = 1;
                            	message.obj = sdr;
                            	mHandler.sendMessage(message);
                            }
                        }
                    }
                });
    }

    /**
     * Appends one name-only item per shop to mHorLinearLayout without clearing it;
     * initListHeaderView clears the container and builds full cards instead.
     */
    private void addHorizontalScrollView(List<Shopping> data) {

        for (int i = 0; i < data.size(); i++) {
            Shopping shopping = data.get(i);
            View view = LayoutInflater.from(baseContext).inflate(R.layout.scenic_horizontal_scroll_item, null);
            TextView name = (TextView) view.findViewById(R.id.scenic_horizontalscroll_item_name);
            name.setText(shopping.getName());

            mHorLinearLayout.addView(view);
        }
    }

    /**
     * Starts this activity with the given id in the "id" extra that onCreate reads, exactly as
     * ShoppingDetailIntent does.
     */
    public static final void ScenicSpotsDetailIntent(Context c, String id) {
        Intent intent = new Intent(c, ShopDetailActivity.class);
        intent.putExtra("id", id);
        c.startActivity(intent);
    }

    /**
     * 初始化附近商店的横向列表
     */
    public void initListHeaderView(LinearLayout container, List<Shopping> shoppings) {
    	// Cleared first so that a repeated call does not stack duplicate cards.
    	container.removeAllViews();
    	int size = shoppings.size();
        for (int i= 0; i < size; i++) {
        	Shopping shop =  shoppings.get(i);
            View child = LayoutInflater.from(baseContext).inflate(R.layout.gallery_child_layout, null);
            // The shop rides in the view's tag, so the click listener reads it back from the
            // tapped view.
            child.setTag(shop);
            child.setOnClickListener(new OnClickListener() {

            	@Override
            	public void onClick(View v) {
            		Shopping shop = (Shopping) v.getTag();
            		if (shop != null) {
            			// This screen finishes before the detail screen for the tapped shop
            			// starts, so hopping between nearby shops replaces screens rather than
            			// stacking them.
            			finish();
            			ShoppingDetailIntent(baseContext, shop.id);
            		}
            	}
            });
            SelectableRoundedImageView image_view = (SelectableRoundedImageView) child.findViewById(R.id.recommend_pic);
            TextView desc_view = (TextView) child.findViewById(R.id.recommend_desc);
            TextView name = (TextView) child.findViewById(R.id.recommend_name);
            // An empty or null name or sell point is set to "", so the recycled layout shows blank
            // text instead of its defaults.
            if (!TextUtils.isEmpty(shop.name)) {
            	name.setText(shop.name);
            } else {
            	name.setText("");
            }
            if (!TextUtils.isEmpty(shop.sell_point)) {
            	desc_view.setText(shop.sell_point);
            } else {
            	desc_view.setText("");
            }
            ImageLoader.getInstance().displayImage(shop.photo, image_view, Constants.image_display_scroll_recommend, new Constants.AnimateFirstDisplayListener());
            // About two and a half cards fit across the screen: at 1080px wide and density 3,
            // (1080 - 5*4 - 60) / 2.5 gives 400px.
            int child_width = (int) ((mScreenWidth - HorizontalScrollViewCHILDMARGIN * 4 - UIUtils.getDpToPx(baseContext, 20)) / 2.5);
            // Height is the 272:200 ratio, integer-divided first and then doubled: 400*200/272
            // gives 294, times 2 gives 588px.
            int child_height = (child_width * 200 / 272 ) * 2;
            LinearLayout.LayoutParams child_params = new LinearLayout.LayoutParams(child_width, child_height);

            // The first card has no left margin and the last has no right margin; a single card
            // takes the first branch and keeps its right margin.
            if (i == 0) {
            	child_params.setMargins(0, HorizontalScrollViewPADDING, HorizontalScrollViewPADDING, HorizontalScrollViewPADDING);
            } else if (i == size - 1) {
            	child_params.setMargins(HorizontalScrollViewPADDING, HorizontalScrollViewPADDING, 0, HorizontalScrollViewPADDING);
            } else {
            	child_params.setMargins(HorizontalScrollViewPADDING, HorizontalScrollViewPADDING, HorizontalScrollViewPADDING, HorizontalScrollViewPADDING);
            }
            container.addView(child, child_params);
        }
    }

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
    	switch (viewId) {
    	case R.id.scenic_spots_detail_map_image:
    		if (mResult != null && mResult.location != null) {
    			Intent intent = new Intent(baseContext, MapViewActivity.class);
				intent.putExtra("location", mResult.location);
				startActivity(intent);
			}
    		break;
    	}
	}
	
	/**
	 * Same as ScenicSpotsDetailIntent; the nearby cards call it to open the tapped shop's detail
	 * screen.
	 */
	public static void ShoppingDetailIntent(Context c, String id) {
		Intent intent = new Intent(c, ShopDetailActivity.class);
		intent.putExtra("id", id);
		c.startActivity(intent);
	}
}
