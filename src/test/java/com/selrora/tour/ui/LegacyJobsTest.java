package com.selrora.tour.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.GridView;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowZoomButtonsController;

/** The older v1.0 screens (issue 12), started as their callers start them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the same sandbox as StartAppTest, so both share one backend
public class LegacyJobsTest {

	/** Named in robolectric.properties (one sandbox for all tests): Robolectric's ZoomButtonsController has no buttons, which osmdroid's MapView enables on every zoom; a phone has them. */
	@Implements(ZoomButtonsController.class)
	public static class Zoom extends ShadowZoomButtonsController {
		@Implementation protected void setZoomInEnabled(boolean on) {}
		@Implementation protected void setZoomOutEnabled(boolean on) {}
		@Implementation protected void setVisible(boolean on) {}
	}

	@Before
	public void setUp() throws Exception {
		Host.startBackend();
		// GPS off: Android 15 refuses HomeActivity's GpsStatus listener under Robolectric, which enables every compat change
		Shadows.shadowOf((LocationManager) App.getApp().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
	}

	/** The screen the activity just started, built from its intent. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> cls, String shows) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(cls, intent).setup().get();
		Host.waitUntil(shows, () -> Host.screenText(screen).contains(shows));
		return screen;
	}

	static void row(Activity a, int listId, int position) {
		ListView list = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
		Shadows.shadowOf(list).performItemClick(position);
	}

	/** HomeActivity with a city picked from its side menu (USA list, or JAPAN after its toggle). */
	static HomeActivity home(boolean japan, String recommendation) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		GridView cities = home.findViewById(R.id.left_menu_grid);
		Host.waitUntil("cities", () -> cities.getAdapter() != null && cities.getAdapter().getCount() > 0);
		if (japan) home.findViewById(R.id.left_menu_japan_btn).performClick();
		Host.waitUntil("city list filtered", () -> cities.getAdapter().getCount() > 0);
		Shadows.shadowOf(cities).performItemClick(0);
		Host.waitUntil(recommendation, () -> Host.screenText(home).contains(recommendation));
		return home;
	}

	@Test
	public void homePicksCityShowsRecommendationsAndOpensTiles() {
		HomeActivity home = home(false, "纽约牛排与汉堡");
		assertTrue(Host.screenText(home).contains("New York"));
		home.findViewById(R.id.home_food).performClick();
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
		FoodActivity food = next(home, FoodActivity.class, "0评论");
		row(food, R.id.food_list, 5);
		RestaurantDetailActivity detail = next(food, RestaurantDetailActivity.class, "传奇羊排");
		assertTrue(Host.screenText(detail).contains("72 W 36th St, New York, NY"));
		detail.findViewById(R.id.restauran_dish_detail).performClick();
		next(detail, RestaurantInfoActivity.class, "+1-212-947-3636");
		detail.findViewById(R.id.restaurant_detail_reviews).performClick();
		next(detail, RestaurantRevivewsActvity.class, "Keens Steakhouse");
		detail.findViewById(R.id.restaurant_detail_tuijian).performClick();
		DishDetailActivity dishes = next(detail, DishDetailActivity.class, "Keens Steakhouse");
		GridView grid = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) dishes.findViewById(R.id.dish_mGridView)).getRefreshableView();
		Host.waitUntil("dishes", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		Shadows.shadowOf(grid).performItemClick(0);
		next(dishes, DishAlbumActivity.class, "1/");

		// FoodAct (loopj) hands the restaurant on under the name RestaurantDetailActivity reads
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		FoodAct.StartAct(host, "JAPAN", "Tokyo", "东京");
		FoodAct foodAct = next(host, FoodAct.class, "Sushi Ginza Kyubey(银座久兵卫)");
		ListView foods = ((com.applidium.headerlistview.HeaderListView) foodAct.findViewById(R.id.food_act_listvew)).getListView();
		Shadows.shadowOf(foods).performItemClick(3);
		assertEquals("101", Shadows.shadowOf(foodAct).getNextStartedActivity().getStringExtra("restaurant_id"));
	}

	@Test
	public void japanShopCategoriesGoodsAndTheirShopsOnAMap() {
		HomeActivity home = home(true, "东京寿司巡礼");
		home.findViewById(R.id.home_shopping).performClick();
		JapanShopActivity categories = next(home, JapanShopActivity.class, "电器");
		row(categories, R.id.japan_shop_listview, 2);
		JapanShopListActivity goods = next(categories, JapanShopListActivity.class, "Lululun 面膜");
		row(goods, R.id.japan_shop_list_listview, 2);
		Host.waitUntil("map", () -> Shadows.shadowOf(goods).peekNextStartedActivity() != null);
		Intent map = Shadows.shadowOf(goods).peekNextStartedActivity();
		assertEquals(2, ((List<?>) map.getSerializableExtra("location")).size());
		next(goods, SingleMapActivity.class, "地图");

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

		ShoppingActivity.ShoppingIntent(home, "JAPAN", "Tokyo", "东京", "");
		ShoppingActivity shopping = next(home, ShoppingActivity.class, "Ginza Six");
		row(shopping, R.id.shopping_listview, 1);
		next(shopping, ShopDetailActivity.class, "附近推荐");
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
		next(spots, ScenicSpotsDetailActivity.class, "附近推荐");
	}

	@Test
	public void audioFullDisplayShowsItsText() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AudioFullDisplay.startActivity(host, "浅草寺是东京最古老的寺庙。");
		next(host, AudioFullDisplay.class, "浅草寺是东京最古老的寺庙。");
	}
}
