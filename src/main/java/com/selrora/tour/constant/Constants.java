/*
 * Gathers app-wide key strings, image-loading setup and small helpers used across screens. Static
 * fields create two cache directories and several Universal Image Loader option sets when the
 * class loads, calling AppContext.getAppContext(), so that must already return a context the first
 * time Constants is touched. The helpers turn ratings into star images or star text, build city
 * and POI web URLs, decode down-sampled bitmaps and add a current-location marker to an osmdroid
 * map. isReview and the fade-in listener's URI list are mutable static state shared by all
 * callers.
 */
package com.selrora.tour.constant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.selrora.tour.AppContext;
import com.selrora.tour.R;
import com.selrora.tour.bean.base.Location;
import com.selrora.tour.util.LoginManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.ItemizedOverlayWithFocus;
import org.osmdroid.views.overlay.OverlayItem;

public class Constants {

	public static final String TOKEN = "token";

	public static final String DEVICE_UUID = "DEVICE_UUID";//设备唯一标识
	
    // 缓存url参数
    public static final String LOCATION = "location";
    
    public static final String CAT_ID = "cat_id";
    public static final String BRANCH = "branch";
    //商家id
    public static final String RESTAURANT_ID = "restaurant_id";
    //团购id
    public static final String GROUPON_ID = "groupon_id";
    public static final String SHOP_DETAIL_ID = "shop_detail_id";
    public static final String ITEM_CITY_ID = "city_id";

    public static final String FIRST_INIT = "first_init";

    // 列表每页条数
    public static final String PAGESIZE = "10";

    // 地图标点图标
    public static final String URL_MAP_POI_FOOD = URLs.URL_WEB_BASE + "images/map_poi_food.png";
    /**
     * Like the food icon, this is built by plain concatenation once at class load, so
     * URLs.URL_WEB_BASE must end with "/" for the path to join correctly.
     */
    public static final String URL_MAP_POI_SCENE = URLs.URL_WEB_BASE + "images/map_poi_scene.png";
    public static final String URL_MAP_POI_SHOP = URLs.URL_WEB_BASE + "images/map_poi_shop.png";

    // 点评发布成功
    public static boolean isReview = false;

    /**
     * Offers
     * 商家缓存
     */
    public static final String CACHE_JSON_JAPAN_SHOP = "cache_json_japan_shop";


    public static final String CACHE_JSON_JAPAN_SHOP_LIST = "cache_json_japan_shop_list";

    /**
     * City
     * 城市缓存
     */
    public static final String CACHE_JSON_CITY = "cache_json_city";


    /**
     * Groupon
     * 团购缓存
     */
    public static final String GROUPON = "groupon";
    public static final String CACHE_JSON_GROUPON_DETAIL = "cache_json_groupon_detail";

    /**
     * Restaurant
     * 商家详情缓存
     */
    public static final String RESTAURANT = "RESTAURANT";
    public static final String CACHE_JSON_RESTAURANT_DETAIL = "cache_json_restaurant_detail";

    
	// 初始化 images
	public final static String cachePath = "selrora/image";
	public final static File cacheDir = StorageUtils.getOwnCacheDirectory(
			AppContext.getAppContext(), cachePath);
	/**
	 * 压缩后的图片目录, created beside cacheDir the same way.
	 */
	public final static File cropDir = StorageUtils.getOwnCacheDirectory(
			AppContext.getAppContext(), "selrora/crop");
	/**
	 * Only fetches the singleton; Universal Image Loader requires ImageLoader.init with a
	 * configuration before any display call, so that must happen first.
	 */
	public static ImageLoader imageLoader = ImageLoader.getInstance();// 初始化ImageLoader
	/**
	 * RoundedBitmapDisplayer(10) rounds corners with a 10-pixel radius; ic_noimg shows while
	 * loading, for an empty URI and on failure, and results are cached in memory and on disc.
	 */
	public static DisplayImageOptions image_display_options_rounde = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_noimg)
			.showImageForEmptyUri(R.drawable.ic_noimg)
			.showImageOnFail(R.drawable.ic_noimg)
			.displayer(new RoundedBitmapDisplayer(10)).cacheInMemory(true)
			.cacheOnDisc(true).build();// 构建完成
	
	/**
	 * Same placeholders and caching without rounding; the head, recommend, scroll and city sets
	 * below have identical settings but are separate objects, so editing one leaves the others
	 * unchanged.
	 */
	public static DisplayImageOptions image_display_options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_noimg)
			.showImageForEmptyUri(R.drawable.ic_noimg)
			.showImageOnFail(R.drawable.ic_noimg).cacheInMemory(true)
			.cacheOnDisc(true).build();// 构建完成
	
	// 详情页头图
	public static DisplayImageOptions image_display_head_options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_noimg)
			.showImageForEmptyUri(R.drawable.ic_noimg)
			.showImageOnFail(R.drawable.ic_noimg).cacheInMemory(true)
			.cacheOnDisc(true).build();

	// 推荐头图
	public static DisplayImageOptions image_display_recommend_options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_noimg)
			.showImageForEmptyUri(R.drawable.ic_noimg)
			.showImageOnFail(R.drawable.ic_noimg).cacheInMemory(true)
			.cacheOnDisc(true).build();

	// 横向推荐列表
	public static DisplayImageOptions image_display_scroll_recommend = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_noimg)
			.showImageForEmptyUri(R.drawable.ic_noimg)
			.showImageOnFail(R.drawable.ic_noimg).cacheInMemory(true)
			.cacheOnDisc(true).build();

	// 城市图片
	public static DisplayImageOptions image_display_options_city = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_noimg)
			.showImageForEmptyUri(R.drawable.ic_noimg)
			.showImageOnFail(R.drawable.ic_noimg).cacheInMemory(true)
			.cacheOnDisc(true).build();

	/**
	 * City page background: no placeholder, the previous background stays until the new one loads.
	 */
	public static DisplayImageOptions image_display_options_city_bg = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true).build();

	/**
	 * Country flags switch between their on and off images, so no placeholder is shown between.
	 */
	public static DisplayImageOptions image_display_country_option = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true).build();

	/**
	 * Map marker icons, loaded as bitmaps; nothing is shown while loading.
	 */
	public static DisplayImageOptions image_display_map = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true).build();

	/**
	 * Photos on the device: not copied into the disc cache, turned as their EXIF data says.
	 */
	public static DisplayImageOptions image_localdisplay_options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_noimg)
			.showImageForEmptyUri(R.drawable.ic_noimg)
			.showImageOnFail(R.drawable.ic_noimg).cacheInMemory(true)
			.considerExifParams(true).build();

	/**
	 * 图片首次显示时淡入的加载监听器
	 */
	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * Static, so every listener instance shares one record of URIs already shown;
		 * synchronizedList makes each single call atomic, and entries are never removed, so it
		 * grows by one per distinct URI.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A failed load passes null here: no fade and no record, so a later successful load of
			// the same URI still fades in.
			if (loadedImage != null) {
				// Assumes the listener is attached to an ImageView; any other View throws
				// ClassCastException here.
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades over 500 ms only on the first display of a URI; repeat displays, such
					// as a recycled list row, appear at once.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Picks one of eleven star drawables in half-star steps, rounding down through half-open
	 * ranges: "3.7" falls in [3.5, 4.0) and gets icon_star7, and any value of 5.0 or more gets
	 * icon_star10. Null, "" and "-" give icon_star0; other text that is not a number makes
	 * Double.parseDouble throw NumberFormatException to the caller.
	 */
	public static Integer getRatingImg(String ratingStr) {
		HashMap<String, Integer> ratingMap = new HashMap<>();
		ratingMap.put("0.0", R.drawable.icon_star0);
		ratingMap.put("0.5", R.drawable.icon_star1);
		ratingMap.put("1.0", R.drawable.icon_star2);
		ratingMap.put("1.5", R.drawable.icon_star3);
		ratingMap.put("2.0", R.drawable.icon_star4);
		ratingMap.put("2.5", R.drawable.icon_star5);
		ratingMap.put("3.0", R.drawable.icon_star6);
		ratingMap.put("3.5", R.drawable.icon_star7);
		ratingMap.put("4.0", R.drawable.icon_star8);
		ratingMap.put("4.5", R.drawable.icon_star9);
		ratingMap.put("5.0", R.drawable.icon_star10);

		Integer resourcesId;

		if (ratingStr == null || ratingStr.equals("-") || ratingStr.equals("")) {
			resourcesId = ratingMap.get("0.0");
		} else {

			double rating = Double.parseDouble(ratingStr);

			if (rating >= 0 && rating < 0.5) {
				resourcesId = ratingMap.get("0.0");
			} else if (rating >= 0.5 && rating < 1.0) {
				resourcesId = ratingMap.get("0.5");
			} else if (rating >= 1.0 && rating < 1.5) {
				resourcesId = ratingMap.get("1.0");
			} else if (rating >= 1.5 && rating < 2.0) {
				resourcesId = ratingMap.get("1.5");
			} else if (rating >= 2.0 && rating < 2.5) {
				resourcesId = ratingMap.get("2.0");
			} else if (rating >= 2.5 && rating < 3.0) {
				resourcesId = ratingMap.get("2.5");
			} else if (rating >= 3.0 && rating < 3.5) {
				resourcesId = ratingMap.get("3.0");
			} else if (rating >= 3.5 && rating < 4.0) {
				resourcesId = ratingMap.get("3.5");
			} else if (rating >= 4.0 && rating < 4.5) {
				resourcesId = ratingMap.get("4.0");
			} else if (rating >= 4.5 && rating < 5.0) {
				resourcesId = ratingMap.get("4.5");
			} else if (rating >= 5.0) {
				resourcesId = ratingMap.get("5.0");
			} else {
				resourcesId = ratingMap.get("0.0");
			}

		}

		return resourcesId;
	}
	/**
	 * 分享文字中的评分, e.g. "3.5" gives "★★★☆☆" (whole stars only). Text that is not a number
	 * gives "".
	 */
	public static String getRating(String rating) {
		int stars;
		try {
			// Clamped to 0..5, then truncated: "3.5" gives 3, "-2" gives 0, "7" gives 5, and "NaN"
			// passes Math.max and Math.min unchanged and casts to 0. Null makes parseFloat throw,
			// caught below like other non-numbers.
			stars = (int) Math.min(5, Math.max(0, Float.parseFloat(rating)));
		} catch (Exception e) {
			return "";
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			text.append(i < stars ? "★" : "☆");
		}
		return text.toString();
	}

	/**
	 * The Authorization header value: the auth code saved at login, "" when there is none.
	 */
	public static String getAuthorization(Context context) {
		return LoginManager.getAuthCodeFromSP(context);
	}

	/**
	 * 城市主页, e.g. http://r.tourapp.example/webapp/hybrid/app.php#/tab/city?country=USA&city=Los%20Angeles
	 */
	public static String getCityURL(String country, String city) {
		// Uri.encode percent-encodes spaces and reserved characters such as & and #, so a city
		// name cannot split the query.
		return URLs.URL_CITY_MAIN + "?country=" + Uri.encode(country) + "&city=" + Uri.encode(city);
	}

	/**
	 * POI 详情页, e.g. .../app.php#/tab/restaurant?id=12&authCode=abc for type "restaurant".
	 */
	public static String getDetailPOIURL(String type, String id, String authCode) {
		// type is appended without encoding directly after URL_DETAIL_POI, so it must be a plain
		// path word such as "restaurant"; id and authCode are encoded.
		return URLs.URL_DETAIL_POI + type + "?id=" + Uri.encode(id) + "&authCode=" + Uri.encode(authCode);
	}

	/**
	 * Decodes the image file at path scaled down by a power of two, as little as keeps it at
	 * least reqWidth x reqHeight.
	 */
	public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// Doubles while one more halving still meets both minimums: a 4000x3000 image with request
		// 800x600 goes 1, 2, 4 (1000x750) and stops, because 8 would give 500x375. An image
		// already smaller than the request keeps 1.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		// Second pass decodes the pixels at the chosen scale; inSampleSize here is always a power
		// of two.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Map Mark
	 * @param map
	 * @param secondMapLatLon
	 */
	public static void addCurrentMarker(MapView map, final GeoPoint secondMapLatLon, Location mLocation, Context context) {

		// create overlay with current position marker and single tap handling
		// through a
		// ItemizedOverlayWithFocus<OverlayItem>
		OverlayItem myLocationOverlayItem = new OverlayItem("当前位置", mLocation.getAddress(),
				secondMapLatLon);
		// The marker sits at secondMapLatLon, while mLocation only supplies the address used as
		// the item's description; the title text is fixed.
		Drawable myCurrentLocationMarker = context.getResources().getDrawable(R.drawable.icon_map);

		myLocationOverlayItem.setMarker(myCurrentLocationMarker);
		final ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
		items.add(myLocationOverlayItem);
		ItemizedOverlayWithFocus<OverlayItem> mCurrentLocationOverlay = new ItemizedOverlayWithFocus<OverlayItem>(
				items, new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
					@Override
					public boolean onItemSingleTapUp(final int index, final OverlayItem item) {
						return true;
					}

					@Override
					public boolean onItemLongPress(final int index, final OverlayItem item) {
						return false;
					}
				}, new DefaultResourceProxyImpl(context));
		// With focus on tap, tapping the marker makes it the overlay's focused item, which draws
		// its title and description.
		mCurrentLocationOverlay.setFocusItemsOnTap(true);
		// Each call adds a new overlay and removes none, so calling this repeatedly stacks markers
		// on the map.
		map.getOverlays().add(mCurrentLocationOverlay);
	}

}
