package com.selrora.tour.ui;

import static com.selrora.tour.ui.PlaceListJobsTest.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.selrora.tour.Host;
import com.selrora.tour.R;
import com.selrora.tour.view.PopupInfoWindow;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The map of a city's places (MapViewActivity2): layers, filters, viewport search, cards, favourites, one place. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sandbox StartAppTest uses, so one backend serves both
public class MapJobsTest {

	/** The URLs the app's client asked for and got answered (read, not changed). */
	static final List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();

	@Before
	public void backend() throws Exception {
		Host.startBackend();
		asked.clear();
		List<com.squareup.okhttp.Interceptor> i = com.zhy.http.okhttp.OkHttpClientManager.getInstance().getOkHttpClient().interceptors();
		if (i.isEmpty()) i.add(c -> {
			com.squareup.okhttp.Response r = c.proceed(c.request());
			asked.add(c.request().urlString()); // once answered
			return r;
		});
	}

	/** The city page's map button opens the map of all its places. */
	static MapViewActivity2 cityMap() {
		WebViewActivity2 city = cityPage();
		city.findViewById(R.id.web_view2_city_header_map).performClick();
		return open(MapViewActivity2.class, next(city));
	}

	static ViewPager cards(MapViewActivity2 map) {
		return (ViewPager) map.findViewById(R.id.fragment2_pager);
	}

	static MapView mapView(MapViewActivity2 map) {
		return (MapView) map.findViewById(R.id.fragment2_map);
	}

	/** The names of the places marked on the map. */
	static List<String> marked(MapViewActivity2 map) {
		List<String> names = new ArrayList<>();
		for (Overlay o : mapView(map).getOverlays())
			if (o instanceof Marker) names.add(((PopupInfoWindow) ((Marker) o).getInfoWindow()).getPoi().name);
		return names;
	}

	/** The "more" button's layer chooser, then the row with this id. */
	static PopupwindowMore layer(MapViewActivity2 map, int row) {
		map.findViewById(R.id.fragment2_more).performClick();
		PopupwindowMore more = open(PopupwindowMore.class, next(map));
		more.findViewById(row).performClick();
		return more;
	}

	/** The phone's next frame: the map reports zoom and pan changes while it draws. */
	static Bitmap frame(View v) {
		View root = v.getRootView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		return b;
	}

	static void drag(View v, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 200, 0));
		for (int i = 1; i <= 5; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 160 + dx * i / 5, 200 + dy * i / 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 160 + dx, 200 + dy, 0));
		frame(v);
	}

	@Test
	public void cityMapLayersFiltersAndCardsThatOpenDetail() throws Exception {
		MapViewActivity2 map = cityMap();
		Host.waitUntil("all places", () -> cards(map).getAdapter().getCount() == 14 && marked(map).size() == 14);
		// the city's name; the open marker window names the shown card, which gives the rating
		Host.waitUntil("cards", () -> Host.screenText(map).matches("(?s)东京\n([^\n]+)\n(.*\n)?\\1\n\\d\\.\\d分\n.*"));

		layer(map, R.id.popupWindow_more_shop);
		Host.waitUntil("shops", () -> marked(map).size() == 4 && marked(map).contains("Ginza Six"));
		assertEquals(View.GONE, map.findViewById(R.id.fragment2_filter_bar).getVisibility());

		layer(map, R.id.popupWindow_more_scene);
		Host.waitUntil("spots", () -> marked(map).size() == 4 && marked(map).contains("Senso-ji"));
		map.findViewById(R.id.fragment2_restaurant_relative).performClick();
		tapRow(popupList(R.id.city_scenic_pop_list), "公园");
		Host.waitUntil("parks", () -> marked(map).equals(java.util.Arrays.asList("Shinjuku Gyoen")) && cards(map).getAdapter().getCount() == 1);

		layer(map, R.id.popupWindow_more_restaurant);
		Host.waitUntil("restaurants", () -> marked(map).size() == 6);
		map.findViewById(R.id.fragment2_locale_relative).performClick();
		tapRow(popupList(R.id.main_address_pop_list2), "新宿");
		Host.waitUntil("Shinjuku", () -> marked(map).size() == 2 && marked(map).contains("Jojoen Shinjuku") && Host.screenText(map).contains("新宿"));

		tap(cards(map), "Jojoen Shinjuku");
		Intent detail = next(map);
		assertEquals(WebViewActivity2.class.getName(), detail.getComponent().getClassName());
		assertEquals("restaurant", detail.getStringExtra("intent_key_web_view_detail_type"));
		assertEquals("103", detail.getStringExtra("intent_key_web_iew_Detail_ID"));
		assertTrue(map.isFinishing());
	}

	/** The viewport search the map last had answered, or null. */
	static Uri mapSearch() {
		for (String u : asked) if (u.contains("/v1.1/map/search")) return Uri.parse(u);
		return null;
	}

	static double num(Uri u, String name) {
		return Double.parseDouble(u.getQueryParameter(name));
	}

	/** Moving the map searches the area in view (map/search) and adds no place twice. */
	@Test
	public void draggedMapSearchesAreaInView() throws Exception {
		MapViewActivity2 map = cityMap();
		Host.waitUntil("all places", () -> marked(map).size() == 14);
		frame(map.getWindow().getDecorView()); // the first frame's zoom searches too
		Host.waitUntil("first map/search", () -> mapSearch() != null);
		Uri first = mapSearch();
		asked.clear();
		drag(mapView(map), -120, -90);
		Host.waitUntil("map/search after the drag", () -> mapSearch() != null);
		Uri u = mapSearch();
		org.osmdroid.api.IGeoPoint c = mapView(map).getMapCenter(); // the corners around the new centre
		assertTrue(u.toString(), num(u, "rlat") < c.getLatitude() && c.getLatitude() < num(u, "llat"));
		assertTrue(u.toString(), num(u, "llng") < c.getLongitude() && c.getLongitude() < num(u, "rlng"));
		assertTrue(u.toString(), num(u, "llng") > num(first, "llng") && num(u, "llat") < num(first, "llat")); // dragged up-left: south-east
		Thread.sleep(200);
		Host.waitUntil("merged", () -> true);
		assertEquals(14, cards(map).getAdapter().getCount());
		assertEquals(14, marked(map).size());
	}

	/** The favourites layer marks the user's favourite places (its login and "none" are in LoginJobsTest). */
	@Test
	public void favouritesLayerMarksFavourites() throws Exception {
		MapViewActivity2 map = cityMap();
		Host.waitUntil("all places", () -> marked(map).size() == 14);
		Host.signUpAndLogIn("13900000951", "secret951");
		String auth = com.selrora.tour.constant.AccountData.getInstance().getLoginRes().authCode;
		OkHttpClient client = new OkHttpClient();
		client.setFollowRedirects(false);
		for (String p : new String[]{"restaurant&id=102", "scenic&id=201", "restaurant&id=107"}) // as the place page's favourite button does
			client.newCall(new Request.Builder().url("https://r.orangetrip.example/webapp/hybrid/action?act=fav&type=" + p + "&authCode=" + auth).build()).execute().body().close();
		layer(map, R.id.popupWindow_more_store);
		Host.waitUntil("favourites", () -> marked(map).size() == 2);
		assertTrue(marked(map).toString(), marked(map).contains("Fuunji") && marked(map).contains("Senso-ji"));
	}

	/** A place page's map button shows that one place: the map centred on it, its pin there. */
	@Test
	public void placePageMapShowsOnePlace() throws Exception {
		android.app.Activity main = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
		WebViewActivity2.startAct(main, "JAPAN", "东京", "Tokyo", "35.6690", "139.7640", WebViewActivity2.STYLE_DETAIL_RESTAURANT, "restaurant", "101");
		WebViewActivity2 page = org.robolectric.Robolectric.buildActivity(WebViewActivity2.class, next(main)).setup().get();
		MapViewActivity2 map = open(MapViewActivity2.class, bridge(page, "toOpenMap",
				"{\"id\":\"101\",\"name\":\"银座久兵卫\",\"address\":\"8-7-6 Ginza\",\"lat\":\"35.6690\",\"lng\":\"139.7640\"}"));
		MapView view = mapView(map);
		assertEquals(1, view.getOverlays().size());
		assertEquals(35.6690, view.getMapCenter().getLatitude(), 1e-4);
		assertEquals(139.7640, view.getMapCenter().getLongitude(), 1e-4);
		int[] at = new int[2];
		view.getLocationInWindow(at); // the pin (red: no icon set) stands on the centre
		assertEquals(android.graphics.Color.RED, frame(view).getPixel(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2 - 8));
		assertEquals(View.GONE, map.findViewById(R.id.fragment2_more).getVisibility());
	}
}
