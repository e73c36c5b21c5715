/*
 * Drives the v1.0 travel screens under Robolectric: each test starts a screen, clicks a tile, row
 * or button, then builds the next screen from the intent that was just recorded and waits until
 * some expected text appears on it. The helper next does that hand-over and checks the target
 * class. row clicks by position in a pull-to-refresh list. home builds HomeActivity and picks the
 * first city in its side-menu grid, optionally after the Japan toggle. Each screen returned by
 * next becomes the from of a later next call, and earlier screens stay usable for more clicks.
 * setUp runs before every test, and the Zoom shadow lets osmdroid maps zoom here.
 */
package com.selrora.tour.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ZoomButtonsController;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.tour.App;
import com.selrora.tour.Host;
import com.selrora.tour.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedOverlayWithFocus;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowZoomButtonsController;

/** The older v1.0 screens, started as their callers start them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the same sandbox as StartAppTest, so both share one backend
public class LegacyJobsTest {

	/** Named in robolectric.properties (one sandbox for all tests): Robolectric's ZoomButtonsController has no buttons, which osmdroid's MapView enables on every zoom; a phone has them. */
	@Implements(ZoomButtonsController.class)
	public static class Zoom extends ShadowZoomButtonsController {
		/**
		 * Each of these three methods has an empty body, so MapView's zoom code calls them and
		 * gets back at once, whatever the argument.
		 */
		@Implementation protected void setZoomInEnabled(boolean on) {}
		@Implementation protected void setZoomOutEnabled(boolean on) {}
		@Implementation protected void setVisible(boolean on) {}
	}

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test can reach the backend whatever test class used the
		// shared sandbox before it.
		Host.startBackend();
		// GPS off: Android 15 refuses HomeActivity's GpsStatus listener under Robolectric, which enables every compat change
		Shadows.shadowOf((LocationManager) App.getApp().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
	}

	/** The screen the activity just started, built from its intent. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> cls, String shows) {
		// getNextStartedActivity removes the intent it returns, so consecutive next calls on the
		// same screen walk its starts in order; nothing here waits for the start, so the click
		// must already have started it.
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup() carries the activity through create, start and resume, so its views exist and
		// its loading has begun before the text wait.
		T screen = Robolectric.buildActivity(cls, intent).setup().get();
		// The wait polls the whole visible text of the screen, so it ends once data loaded after
		// creation has been rendered.
		Host.waitUntil(shows, () -> Host.screenText(screen).contains(shows));
		return screen;
	}

	static void row(Activity a, int listId, int position) {
		// The click goes to the ListView inside the pull-to-refresh wrapper, whose positions
		// include header rows, so row 0 can be a header rather than data.
		ListView list = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
		Shadows.shadowOf(list).performItemClick(position);
	}

	/** HomeActivity with a city picked from its side menu (USA list, or JAPAN after its toggle). */
	static HomeActivity home(boolean japan, String recommendation) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		GridView cities = home.findViewById(R.id.left_menu_grid);
		// The city grid fills after HomeActivity is set up, so the wait covers both a missing
		// adapter and an empty one.
		Host.waitUntil("cities", () -> cities.getAdapter() != null && cities.getAdapter().getCount() > 0);
		if (japan) home.findViewById(R.id.left_menu_japan_btn).performClick();
		// After the Japan toggle the grid is refilled, hence a second wait; without the toggle it
		// passes at once because the first wait already saw rows.
		Host.waitUntil("city list filtered", () -> cities.getAdapter().getCount() > 0);
		// Always the first city of the shown list, so callers pass the recommendation text of that
		// city.
		Shadows.shadowOf(cities).performItemClick(0);
		Host.waitUntil(recommendation, () -> Host.screenText(home).contains(recommendation));
		return home;
	}

	@Test
	public void homePicksCityShowsRecommendationsAndOpensTiles() {
		HomeActivity home = home(false, "纽约牛排与汉堡");
		assertTrue(Host.screenText(home).contains("New York"));
		home.findViewById(R.id.home_food).performClick();
		// Each click starts one screen and next consumes that intent, so clicks and next calls
		// must alternate for the class check to match.
		next(home, FoodActivity.class, "基恩斯牛排馆");
		home.findViewById(R.id.home_shopping).performClick();
		next(home, ShopActivity.class, "Macy's Herald Square");
		home.findViewById(R.id.home_ticket).performClick();
		next(home, TicketActivity.class, "Empire State Building");
	}

	@Test
	public void restaurantsFromListToDetailInfoDishesAndReviews() throws Exception {
		HomeActivity home = home(false, "纽约牛排与汉堡");
		home.findViewById(R.id.home_food).performClick();
		FoodActivity food = next(home, FoodActivity.class, "128+已购买");
		// Positions count the list's header rows; the detail opened here is the steakhouse whose
		// first group-buy sits at position 6.
		row(food, R.id.food_list, 5);
		RestaurantDetailActivity detail = next(food, RestaurantDetailActivity.class, "传奇羊排");
		assertTrue(Host.screenText(detail).contains("72 W 36th St, New York, NY"));
		detail.findViewById(R.id.restauran_dish_detail).performClick();
		next(detail, RestaurantInfoActivity.class, "+1-212-947-3636");
		detail.findViewById(R.id.restaurant_detail_tuijian).performClick();
		DishDetailActivity dishes = next(detail, DishDetailActivity.class, "Keens Steakhouse");
		// The dishes grid is also wrapped by a pull-to-refresh view, and its rows arrive after the
		// screen text, hence the separate adapter wait.
		GridView grid = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) dishes.findViewById(R.id.dish_mGridView)).getRefreshableView();
		Host.waitUntil("dishes", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		Shadows.shadowOf(grid).performItemClick(0);
		next(dishes, DishAlbumActivity.class, "1/");

		// the steakhouse's first group-buy, under it in the list
		row(food, R.id.food_list, 6);
		// food stays built under the detail screens, so its list can be clicked again; its earlier
		// intents were consumed, so next sees only this one.
		GrouponDetailActivity deal = next(food, GrouponDetailActivity.class, "需提前一天电话预约");
		String shown = Host.screenText(deal);
		// Passing shown as the message prints the whole screen text if any of the four checks
		// fails.
		assertTrue(shown, shown.contains("基恩斯牛排馆双人牛排套餐") && shown.contains("$159.0") && shown.contains("招牌羊排午餐") && shown.contains("Shake Shack 汉堡薯条奶昔套餐"));

		// FoodAct (loopj) hands the restaurant on under the name RestaurantDetailActivity reads
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// A bare Activity hosts the static starter so the intent it builds, with its extras, can
		// be read back by next.
		FoodAct.StartAct(host, "JAPAN", "Tokyo", "东京");
		FoodAct foodAct = next(host, FoodAct.class, "Sushi Ginza Kyubey(银座久兵卫)");
		// HeaderListView holds its rows in an inner ListView, which is where the item click must
		// go.
		ListView foods = ((com.applidium.headerlistview.HeaderListView) foodAct.findViewById(R.id.food_act_listvew)).getListView();
		Shadows.shadowOf(foods).performItemClick(3);
		RestaurantDetailActivity kyubey = next(foodAct, RestaurantDetailActivity.class, "每一贯都恰到好处");
		kyubey.findViewById(R.id.restaurant_detail_reviews).performClick();
		next(kyubey, RestaurantRevivewsActvity.class, "价格不菲但值得");
	}

	/** The list's chips send the type the code tells by their labels: 团购 group-buys only, 店铺 restaurants only. */
	@Test
	public void foodChipsShowGroupBuysOrRestaurantsOnly() {
		HomeActivity home = home(false, "纽约牛排与汉堡");
		home.findViewById(R.id.home_food).performClick();
		FoodActivity food = next(home, FoodActivity.class, "128+已购买");
		ListView list = ((PullToRefreshListView) food.findViewById(R.id.food_list)).getRefreshableView();
		// getChildAt counts only attached rows, so subtracting the first visible position turns
		// list position 4 into a child index; position 4 must be on screen.
		View chips = list.getChildAt(4 - list.getFirstVisiblePosition()); // the header over the list (the one above it has hidden chips)
		chips.findViewById(R.id.food_list_sticky_left_group).performClick();
		// Restaurant rows show a review count and group-buy rows a sold count, so the text
		// vanishing marks the reload as done.
		Host.waitUntil("group-buys only", () -> !Host.screenText(food).contains("评论"));
		assertTrue(Host.screenText(food).contains("128+已购买"));
		chips.findViewById(R.id.food_list_sticky_left_store).performClick();
		// The reverse check: no sold count left, while a review count remains.
		Host.waitUntil("restaurants only", () -> !Host.screenText(food).contains("已购买"));
		assertTrue(Host.screenText(food).contains("0评论"));
	}

	@Test
	public void japanShopCategoriesGoodsAndTheirShopsOnAMap() {
		HomeActivity home = home(true, "东京寿司巡礼");
		// the city picked again: its two dots are built anew, and the second lights up with the second page
		LinearLayout dots = home.findViewById(R.id.page_point);
		// Kept by identity, so the wait below can tell that picking the city again replaced the
		// dot views.
		View first = dots.getChildAt(0);
		Shadows.shadowOf((GridView) home.findViewById(R.id.left_menu_grid)).performItemClick(0);
		Host.waitUntil("new dots", () -> dots.getChildAt(0) != null && dots.getChildAt(0) != first);
		((ViewPager) home.findViewById(R.id.home_viewpage)).setCurrentItem(1);
		// Drawables from one resource share a ConstantState, so assertSame checks that this dot
		// now uses white_round_bg.
		assertSame(home.getDrawable(R.drawable.white_round_bg).getConstantState(), dots.getChildAt(2).getBackground().getConstantState());
		home.findViewById(R.id.left_menu_usa_btn).performClick(); // the menu's tab does not change the city's shop screen
		home.findViewById(R.id.home_shopping).performClick();
		JapanShopActivity categories = next(home, JapanShopActivity.class, "电器");
		row(categories, R.id.japan_shop_listview, 1); // the ad above the categories opens nothing
		// peekNextStartedActivity leaves the queue as it is; null shows that the click on row 1
		// started nothing.
		assertNull(Shadows.shadowOf(categories).peekNextStartedActivity());
		row(categories, R.id.japan_shop_listview, 2);
		JapanShopListActivity goods = next(categories, JapanShopListActivity.class, "Lululun 面膜");
		row(goods, R.id.japan_shop_list_listview, 2);
		// The map is started only after a fetch, so the wait peeks without consuming and next
		// below takes the same intent.
		Host.waitUntil("map", () -> Shadows.shadowOf(goods).peekNextStartedActivity() != null);
		Intent map = Shadows.shadowOf(goods).peekNextStartedActivity();
		// The location extra is a serializable list with one entry per shop selling the item.
		assertEquals(2, ((List<?>) map.getSerializableExtra("location")).size());
		next(goods, SingleMapActivity.class, "地图");
		// goods sold at one shop only
		row(categories, R.id.japan_shop_listview, 3);
		JapanShopListActivity cookers = next(categories, JapanShopListActivity.class, "象印 IH 电饭煲");
		row(cookers, R.id.japan_shop_list_listview, 2);
		Host.waitUntil("map of one shop", () -> Shadows.shadowOf(cookers).peekNextStartedActivity() != null);
		assertEquals(1, ((List<?>) Shadows.shadowOf(cookers).peekNextStartedActivity().getSerializableExtra("location")).size());

		PageMessageActivity.PageMessageIntent(home, "电器");
		next(home, PageMessageActivity.class, "象印 IH 电饭煲");
	}

	@Test
	public void shopListsFiltersBrandsAndDetails() {
		HomeActivity home = home(false, "纽约牛排与汉堡");
		home.findViewById(R.id.home_shopping).performClick();
		ShopActivity shops = next(home, ShopActivity.class, "Macy's Herald Square");
		row(shops, R.id.food_list, 2);
		next(shops, ShopDetailActivity.class, "151 W 34th St, New York, NY");
		shops.findViewById(R.id.food_title_map_btn).performClick();
		next(shops, ShopBrandDetailActivity.class, "纽约");
		shops.findViewById(R.id.food_title_map_btn1).performClick();
		next(shops, SingleMapActivity.class, "地图");
		// a category chosen after the second shortcut is the one asked for: New York has no cosmetics shop
		shops.findViewById(R.id.filter_head_select2).performClick();
		// The shortcut opens a dialog while the list reloads; its closing marks the list as shown
		// before the category is chosen.
		Host.waitUntil("all shops", () -> !ShadowDialog.getLatestDialog().isShowing());
		shops.findViewById(R.id.food_title_select1).performClick();
		// tapRow picks the popup row by its text, not its position.
		PlaceListJobsTest.tapRow(PlaceListJobsTest.popupList(R.id.food_list_popup_listview), "化妆品");
		Host.waitUntil("cosmetics shops", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(Host.screenText(shops).contains("Macy's"));

		ShoppingActivity.ShoppingIntent(home, "JAPAN", "Tokyo", "东京", "");
		ShoppingActivity shopping = next(home, ShoppingActivity.class, "Ginza Six");
		row(shopping, R.id.shopping_listview, 1);
		next(shopping, ShopDetailActivity.class, "附近推荐");
	}

	@Test
	public void brandRowOpensThatBrandsShopsOnTheMap() {
		HomeActivity home = home(false, "纽约牛排与汉堡");
		home.findViewById(R.id.home_shopping).performClick();
		ShopActivity shops = next(home, ShopActivity.class, "Macy's Herald Square");
		shops.findViewById(R.id.food_title_map_btn).performClick();
		ShopBrandDetailActivity brands = next(shops, ShopBrandDetailActivity.class, "Macy's");
		// Row 1 because the list's header occupies row 0.
		row(brands, R.id.shop_brand_detail_listview, 1); // the list's header is row 0
		Host.waitUntil("map of the brand's shops", () -> Shadows.shadowOf(brands).peekNextStartedActivity() != null);
		// getNextStartedActivity consumes the intent the wait above only peeked at.
		List<?> at = (List<?>) Shadows.shadowOf(brands).getNextStartedActivity().getSerializableExtra("location");
		assertEquals(1, at.size()); // Macy's has one shop in New York
		assertEquals("40.7508", ((com.selrora.tour.bean.base.Location) at.get(0)).getLat());
	}

	@Test
	public void ticketListToDetail() {
		HomeActivity home = home(false, "纽约牛排与汉堡");
		home.findViewById(R.id.home_ticket).performClick();
		TicketActivity tickets = next(home, TicketActivity.class, "86层观景台门票");
		row(tickets, R.id.ticket_activity_listview, 1);
		next(tickets, TicketDetailActivity.class, "350 5th Ave, New York, NY");
	}

	@Test
	public void scenicListToDetail() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ScenicSpotsActivity.SceincSpotsIntent(host, "JAPAN", "Tokyo", "东京", "");
		ScenicSpotsActivity spots = next(host, ScenicSpotsActivity.class, "浅草寺");
		row(spots, R.id.scenic_list, 1);
		ScenicSpotsDetailActivity detail = next(spots, ScenicSpotsDetailActivity.class, "附近推荐");
		View map = detail.findViewById(R.id.scenic_spots_detail_map_image);
		// A raw down and an up at the same point 50 ms apart form the tap that opens the full map.
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
		MapViewActivity big = next(detail, MapViewActivity.class, "");
		// The MapView is the first child of map_container, not a view found by id.
		MapView mv = (MapView) ((ViewGroup) big.findViewById(R.id.map_container)).getChildAt(0);
		// Compared with a tolerance of 0.001 degrees, as the centre is a double.
		assertEquals(35.7148, mv.getMapCenter().getLatitude(), 0.001);
		// The first overlay holds the place's marker; its snippet carries the address text.
		assertEquals("2-3-1 Asakusa, Taito-ku, Tokyo", ((ItemizedOverlayWithFocus<?>) mv.getOverlays().get(0)).getItem(0).getSnippet());
	}

	@Test
	public void audioFullDisplayShowsItsText() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The text handed to the static starter is expected back on the screen unchanged.
		AudioFullDisplay.startActivity(host, "浅草寺是东京最古老的寺庙。");
		next(host, AudioFullDisplay.class, "浅草寺是东京最古老的寺庙。");
	}
}
