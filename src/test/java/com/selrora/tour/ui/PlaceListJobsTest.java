/*
 * Opens Tokyo's city page (Kyoto's in one case) and calls a method of its JavaScript bridge by
 * reflection, as the page's script would. Each list screen is then built from the intent that call
 * starts. Helpers read every row through the adapter, tap rows or labelled views, reach the latest
 * popup's list and fire the pull-up listener directly. Tests cover restaurant area filters, a
 * topic, dishes paged by pull-up, scenic categories, the end of the shop list and a city without
 * shops. MapJobsTest imports these static helpers, so their behaviour is shared with it.
 */
package com.selrora.tour.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.applidium.headerlistview.HeaderListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.tour.Host;
import com.selrora.tour.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Restaurants, topics, dishes, scenic spots and shops of a city, opened from the city page's bridge. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the sandbox StartAppTest uses, so one backend serves both
public class PlaceListJobsTest {

	/**
	 * Each test needs the backend running before the city page loads its content.
	 */
	@Before
	public void backend() throws Exception {
		Host.startBackend();
	}

	/** Tokyo's city page as MainAct's city row opens it. */
	static WebViewActivity2 cityPage() {
		// These are Tokyo's names and coordinates, passed the way MainAct's city row passes them.
		return cityPage("东京", "Tokyo", "35.6812", "139.7671");
	}

	static WebViewActivity2 cityPage(String cityCh, String cityEn, String lat, String lng) {
		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		// STYLE_CITY_MAIN makes WebViewActivity2 show a city's main page rather than a place's
		// detail.
		WebViewActivity2.startAct(main, "JAPAN", cityCh, cityEn, lat, lng, WebViewActivity2.STYLE_CITY_MAIN);
		return Robolectric.buildActivity(WebViewActivity2.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Calls a method of the page's JavaScript bridge as the page's script would; returns the screen it starts. */
	static Intent bridge(Activity page, String method, String json) throws Exception {
		// The bridge object is registered on this WebView, so this id must match the city page's
		// layout.
		WebView web = (WebView) page.findViewById(R.id.city_main_wv);
		// The shadow returns the object the activity registered under this name, which is the same
		// object the page's script would call.
		Object b = shadowOf(web).getJavascriptInterface("WebViewJavascriptBridgeAndroid");
		// getMethod finds only a public method taking a single String; setAccessible lets invoke
		// succeed even when the bridge's class itself is not public.
		java.lang.reflect.Method m = b.getClass().getMethod(method, String.class);
		m.setAccessible(true);
		m.invoke(b, json);
		// The intent comes back as null when the bridge method started no screen.
		return shadowOf(page).getNextStartedActivity();
	}

	static <T extends Activity> T open(Class<T> cls, Intent i) {
		// The class name is checked first, so a wrong screen fails with a readable message instead
		// of building the wrong activity.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/**
	 * Each call removes the intent from the shadow's queue, so calling it twice for one start
	 * returns null the second time.
	 */
	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	static String text(View v) {
		// Every TextView, Buttons and EditTexts included, adds its text and a newline, and a group
		// concatenates its children. For example, a row holding TextViews A and B yields "A\nB\n",
		// while other views add nothing.
		if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText() + "\n";
		StringBuilder b = new StringBuilder();
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(text(((android.view.ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	/** Taps the clickable view around the shown text. */
	static void tap(View root, String label) {
		View v = root.findViewWithTag(null);
		java.util.ArrayList<View> found = new java.util.ArrayList<>();
		// findViewsWithText matches views whose text contains the label, ignoring case, so the
		// first of possibly several matches is used.
		root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		assertFalse("no " + label, found.isEmpty());
		v = found.get(0);
		while (!v.isClickable()) v = (View) v.getParent();
		v.performClick();
	}

	/** The texts of all rows of a list, shown or scrolled away. */
	static String rows(ListView list) {
		StringBuilder b = new StringBuilder();
		// getView is called with no recycled view for every position, headers included, so rows
		// scrolled out of sight are read as well.
		for (int p = 0; p < list.getCount(); p++) {
			View row = list.getAdapter().getView(p, null, list);
			if (row != null) b.append(text(row));
		}
		return b.toString();
	}

	/** Taps the row of a list that shows the text. */
	static void tapRow(ListView list, String label) {
		for (int p = 0; p < list.getCount(); p++) {
			View row = list.getAdapter().getView(p, null, list);
			if (row != null && text(row).contains(label)) {
				// The position doubles as the row id, which is enough for listeners that only read
				// the position.
				list.performItemClick(row, p, p);
				return;
			}
		}
		// The test fails only after every position has been checked without a match.
		fail("no row " + label);
	}

	/** The popup the screen showed last, its list with this id. */
	static ListView popupList(int id) {
		// This reads the popup most recently shown anywhere in the application, so it must be
		// called right after the click that opens it.
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** The pull-up release: the list calls its listener's onPullUpToRefresh as it does when the finger lets go. */
	@SuppressWarnings("unchecked")
	static void pullUp(PullToRefreshListView list) throws Exception {
		// The field is looked up on PullToRefreshBase, because getDeclaredField does not search
		// superclasses of the list's own class.
		java.lang.reflect.Field f = com.handmark.pulltorefresh.library.PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list)).onPullUpToRefresh(list);
	}

	static void waitToast(String text) {
		// Only the latest toast is compared, so an identical earlier toast still showing would
		// also end the wait.
		Host.waitUntil(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void restaurantsOfCityWithFiltersTopicsMapAndDetail() throws Exception {
		// The "restaurant" type makes the bridge open FoodAct2.
		FoodAct2 food = open(FoodAct2.class, bridge(cityPage(), "toPoiList", "{\"type\":\"restaurant\"}"));
		ListView list = ((HeaderListView) food.findViewById(R.id.food_act_listvew)).getListView();
		Host.waitUntil("restaurants", () -> rows(list).contains("Sushi Ginza Kyubey"));
		String screen = Host.screenText(food);
		assertTrue(screen, screen.contains("东京") && screen.contains("东京寿司巡礼") && rows(list).contains("Fuunji"));
		// Both views must be hidden once the rows have loaded.
		assertEquals(View.GONE, food.findViewById(R.id.loading_container).getVisibility());
		assertEquals(View.GONE, food.findViewById(R.id.bottom_bar).getVisibility());

		// This block opens the area popup, and picking an area reloads the list with only that
		// area's restaurants.
		food.findViewById(R.id.business_layout_2nd).performClick();
		tapRow(popupList(R.id.main_address_pop_list2), "新宿");
		Host.waitUntil("Shinjuku", () -> rows(list).contains("Jojoen Shinjuku"));
		assertFalse(rows(list).contains("Sushi Ginza Kyubey"));

		food.findViewById(R.id.food_act_map_header).performClick();
		Intent map = next(food);
		assertEquals(MapViewActivity2.class.getName(), map.getComponent().getClassName());
		// The map type extra is 3 from the restaurant list, 4 from the scenic list and 5 from the
		// shop list.
		assertEquals(3, map.getIntExtra("MapViewActivity2_Type", 0));

		tapRow(list, "Jojoen Shinjuku");
		Intent detail = next(food);
		assertEquals(WebViewActivity2.class.getName(), detail.getComponent().getClassName());
		assertEquals("103", detail.getStringExtra("intent_key_web_iew_Detail_ID"));

		tap(food.getWindow().getDecorView(), "深夜食堂：拉面与烤肉");
		FoodRecommendActivity topic = open(FoodRecommendActivity.class, next(food));
		Host.waitUntil("topic", () -> Host.screenText(topic).contains("Late Night Tokyo"));
		assertTrue(Host.screenText(topic).contains("新宿的夜晚从一碗拉面开始。"));
		ListView places = ((PullToRefreshListView) topic.findViewById(R.id.activity_food_recommend_list)).getRefreshableView();
		// The count includes header views, so the wait needs two place rows beyond them.
		Host.waitUntil("topic places", () -> places.getCount() >= 2 + places.getHeaderViewsCount());
		tapRow(places, "Fuunji");
		assertEquals("102", next(topic).getStringExtra("intent_key_web_iew_Detail_ID"));
	}

	@Test
	public void recommendedDishesAndTextMenuOfRestaurant() throws Exception {
		RecommendActivity dishes = open(RecommendActivity.class, bridge(cityPage(), "toRecommend", "{\"id\":\"101\"}"));
		ListView main = ((PullToRefreshListView) dishes.findViewById(R.id.recommend_listview)).getRefreshableView();
		ListView menu = ((PullToRefreshListView) dishes.findViewById(R.id.recommend_menu_list)).getRefreshableView();
		Host.waitUntil("dishes", () -> rows(main).contains("散寿司饭") && rows(menu).contains("味噌汤"));
		assertTrue(Host.screenText(dishes).contains("推荐菜"));
		assertTrue(rows(main).contains("主厨特选") && !rows(main).contains("味噌汤"));
		assertTrue(rows(menu).contains("JPY 15000"));
		// 11 dishes, 10 a page: the list still takes a pull-up, which brings the last one
		assertFalse(rows(main).contains("鲭鱼押寿司"));
		PullToRefreshListView pull = dishes.findViewById(R.id.recommend_listview);
		// A footer loading layout means the list accepts pull-ups, so more dishes can still be
		// loaded.
		assertTrue(pull.getMode().showFooterLoadingLayout());
		pullUp(pull);
		// The twelfth dish appears only after the second page has been fetched and appended.
		Host.waitUntil("the second page", () -> rows(main).contains("鲭鱼押寿司"));
	}

	@Test
	public void scenicSpotsOfCityByCategoryWithMapAndDetail() throws Exception {
		SceneListActivity spots = open(SceneListActivity.class, bridge(cityPage(), "toPoiList", "{\"type\":\"scenic\"}"));
		ListView list = ((PullToRefreshListView) spots.findViewById(R.id.scene_list_refresh)).getRefreshableView();
		Host.waitUntil("spots", () -> rows(list).contains("Senso-ji") && rows(list).contains("Shinjuku Gyoen"));
		assertTrue(Host.screenText(spots).contains("全部景点"));

		spots.findViewById(R.id.scene_list_layout_category).performClick();
		tapRow(popupList(R.id.city_scenic_pop_list), "公园");
		Host.waitUntil("parks", () -> rows(list).contains("Shinjuku Gyoen") && !rows(list).contains("Senso-ji"));
		assertTrue(Host.screenText(spots).contains("公园"));

		spots.findViewById(R.id.scene_list_map_header).performClick();
		// Scenic lists open the map with type 4.
		assertEquals(4, next(spots).getIntExtra("MapViewActivity2_Type", 0));
		tapRow(list, "Shinjuku Gyoen");
		Intent detail = next(spots);
		assertEquals("scenic", detail.getStringExtra("intent_key_web_view_detail_type"));
		assertEquals("203", detail.getStringExtra("intent_key_web_iew_Detail_ID"));
	}

	@Test
	public void shopsOfCityPagedWithMapAndDetail() throws Exception {
		ShopListActivity shops = open(ShopListActivity.class, bridge(cityPage(), "toPoiList", "{\"type\":\"shop\"}"));
		PullToRefreshListView pull = (PullToRefreshListView) shops.findViewById(R.id.shop_list_refresh);
		ListView list = pull.getRefreshableView();
		Host.waitUntil("shops", () -> rows(list).contains("Ginza Six") && rows(list).contains("Bic Camera Shinjuku West"));
		// After the first load every shop is shown, so a pull-up gets no more and shows the
		// last-page toast while keeping the rows.
		pullUp(pull);
		waitToast("已经是最后一页了");
		assertTrue(rows(list).contains("Ginza Six"));

		shops.findViewById(R.id.shop_list_map_header).performClick();
		// Shop lists open the map with type 5.
		assertEquals(5, next(shops).getIntExtra("MapViewActivity2_Type", 0));
		tapRow(list, "Ginza Six");
		Intent detail = next(shops);
		assertEquals("shop", detail.getStringExtra("intent_key_web_view_detail_type"));
		assertEquals("301", detail.getStringExtra("intent_key_web_iew_Detail_ID"));
	}

	/** A city without any place of a kind says its content is being built, unlike the end of a list. */
	@Test
	public void cityWithoutPlacesOfKindSaysUnderConstruction() throws Exception {
		// Kyoto has no shops, so the list screen shows the under-construction toast rather than
		// the end-of-list one.
		open(ShopListActivity.class, bridge(cityPage("京都", "Kyoto", "35.0116", "135.7681"), "toPoiList", "{\"type\":\"shop\"}"));
		waitToast("城市内容建设中");
	}
}
