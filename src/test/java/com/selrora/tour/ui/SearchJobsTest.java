/*
 * Opens SearchActivity through its static startActivity from a blank host activity, types keywords
 * into the search box and reads the result list once it has rows. Worldwide search uses
 * TYPE_COUNTRY with no country or city. City search passes the country, the city's Chinese and
 * English names and TYPE_CITY. Each test starts Host's backend itself, since the class has no
 * @Before.
 */
package com.selrora.tour.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.selrora.tour.Host;
import com.selrora.tour.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 4: search countries, cities and places, worldwide (from MainAct) and within a city (from its page). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchJobsTest {

	/**
	 * The intent startActivity builds is taken from the blank activity and used to build the real
	 * screen, so the extras are the ones the app sets.
	 */
	static SearchActivity open(String country, String cityCh, String cityEn, int type) {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		SearchActivity.startActivity(from, country, cityCh, cityEn, type);
		return Robolectric.buildActivity(SearchActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/**
	 * The tests press nothing after typing, so setting the text alone has to start the search.
	 */
	static void type(SearchActivity search, String text) {
		((EditText) search.findViewById(R.id.activity_search_content)).setText(text);
	}

	/**
	 * Waits for at least one row. Callers expecting no rows wait on the screen text instead.
	 */
	static String rows(SearchActivity search) {
		ListView list = search.findViewById(R.id.activity_search_list_view);
		Host.waitUntil("results", () -> list.getCount() > 0);
		return Host.screenText(search);
	}

	@Test
	public void worldwideSearchFindsCountriesCitiesAndPlacesAndOpensTheirPages() throws Exception {
		Host.startBackend();
		SearchActivity search = open(null, null, null, SearchActivity.TYPE_COUNTRY);
		type(search, "japan");
		assertTrue(rows(search).contains("日本"));
		type(search, "kyoto");
		Host.waitUntil("Kyoto", () -> Host.screenText(search).contains("京都"));
		String screen = rows(search);
		assertTrue(screen, screen.contains("Fushimi Inari Taisha") && screen.contains("Gion Kappa"));
		ListView list = search.findViewById(R.id.activity_search_list_view);
		list.performItemClick(null, 0, 0); // the city Kyoto
		Intent page = shadowOf(search).getNextStartedActivity();
		// A city opens its page with style 1 and its English name, while a place opens with style
		// 3, its type and its id.
		assertEquals("Kyoto", page.getStringExtra("Intent_key_city_web_view_en"));
		assertEquals(1, page.getIntExtra("intent_key_web_view_style", 0));
		// Rows are matched by POI name, so the check does not depend on the result order.
		for (int i = 0; i < list.getCount(); i++)
			if (((com.selrora.tour.bean.base.POI) list.getItemAtPosition(i)).name.equals("Fushimi Inari Taisha")) list.performItemClick(null, i, i);
		page = shadowOf(search).getNextStartedActivity();
		assertEquals(3, page.getIntExtra("intent_key_web_view_style", 0));
		assertEquals("scenic", page.getStringExtra("intent_key_web_view_detail_type"));
		assertEquals("206", page.getStringExtra("intent_key_web_iew_Detail_ID"));

		// cancel clears the keyword and the list without searching; an empty keyword typed is sent as is
		search.findViewById(R.id.activity_search_cancel).performClick();
		// Cancel empties the adapter at once, without a search.
		assertEquals(0, list.getAdapter().getCount());
		type(search, " ");
		rows(search);
		assertEquals(5, list.getCount()); // every place worldwide, 5 while typing
		type(search, "50%"); // a bare % is sent and answered
		Host.waitUntil("no rows", () -> Host.screenText(search).contains("0条搜索结果"));
	}

	@Test
	public void citySearchOffersTheRestOfTheWorld() throws Exception {
		Host.startBackend();
		SearchActivity search = open("JAPAN", "东京", "Tokyo", SearchActivity.TYPE_CITY);
		type(search, "matsumoto");
		String screen = rows(search);
		// Inside Tokyo the keyword finds only the Tokyo place, and the list ends with an offer to
		// search outside 东京.
		assertTrue(screen, screen.contains("Matsumoto Kiyoshi Ginza") && !screen.contains("Shinsaibashi"));
		assertTrue(screen.contains("搜索东京以外的地区"));
		ListView list = search.findViewById(R.id.activity_search_list_view);
		// That last row is built through the adapter and clicked, which reruns the search outside
		// the city. The other result appears, and the Tokyo place and the offer are gone.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		Host.waitUntil("outside Tokyo", () -> Host.screenText(search).contains("Shinsaibashi"));
		assertTrue(!Host.screenText(search).contains("Ginza") && !Host.screenText(search).contains("搜索东京以外的地区"));
	}
}
