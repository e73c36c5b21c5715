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
public class PlaceListJobsTest {

	@Before
	public void backend() throws Exception {
		Host.startBackend();
	}

	/** Tokyo's city page as MainAct's city row opens it. */
	static WebViewActivity2 cityPage() {
		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		WebViewActivity2.startAct(main, "JAPAN", "东京", "Tokyo", "35.6812", "139.7671", WebViewActivity2.STYLE_CITY_MAIN);
		return Robolectric.buildActivity(WebViewActivity2.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Calls a method of the page's JavaScript bridge as the page's script would; returns the screen it starts. */
	static Intent bridge(Activity page, String method, String json) throws Exception {
		WebView web = (WebView) page.findViewById(R.id.city_main_wv);
		Object b = shadowOf(web).getJavascriptInterface("WebViewJavascriptBridgeAndroid");
		java.lang.reflect.Method m = b.getClass().getMethod(method, String.class);
		m.setAccessible(true);
		m.invoke(b, json);
		return shadowOf(page).getNextStartedActivity();
	}

	static <T extends Activity> T open(Class<T> cls, Intent i) {
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	static String text(View v) {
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
		root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		assertFalse("no " + label, found.isEmpty());
		v = found.get(0);
		while (!v.isClickable()) v = (View) v.getParent();
		v.performClick();
	}

	/** The texts of all rows of a list, shown or scrolled away. */
	static String rows(ListView list) {
		StringBuilder b = new StringBuilder();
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
				list.performItemClick(row, p, p);
				return;
			}
		}
		fail("no row " + label);
	}

	/** The popup the screen showed last, its list with this id. */
	static ListView popupList(int id) {
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	static void pullUp(PullToRefreshListView list) {
		list.setRefreshing(false);
	}

	static void waitToast(String text) {
		Host.waitUntil(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void restaurantsOfCityWithFiltersTopicsMapAndDetail() throws Exception {
		FoodAct2 food = open(FoodAct2.class, bridge(cityPage(), "toPoiList", "{\"type\":\"restaurant\"}"));
		ListView list = ((HeaderListView) food.findViewById(R.id.food_act_listvew)).getListView();
		Host.waitUntil("restaurants", () -> rows(list).contains("Sushi Ginza Kyubey"));
		String screen = Host.screenText(food);
		assertTrue(screen, screen.contains("东京") && screen.contains("东京寿司巡礼") && rows(list).contains("Fuunji"));

		food.findViewById(R.id.business_layout_2nd).performClick();
		tapRow(popupList(R.id.main_address_pop_list2), "新宿");
		Host.waitUntil("Shinjuku", () -> rows(list).contains("Jojoen Shinjuku"));
		assertFalse(rows(list).contains("Sushi Ginza Kyubey"));

		food.findViewById(R.id.food_act_map_header).performClick();
		Intent map = next(food);
		assertEquals(MapViewActivity2.class.getName(), map.getComponent().getClassName());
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
		Host.waitUntil("topic places", () -> places.getCount() >= 2 + places.getHeaderViewsCount());
		tapRow(places, "Fuunji");
		assertEquals("102", next(topic).getStringExtra("intent_key_web_iew_Detail_ID"));
	}
}
