package com.selrora.tour.ui;

import static com.selrora.tour.ui.ChatJobsTest.clickText;
import static com.selrora.tour.ui.ChatJobsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.tour.App;
import com.selrora.tour.Host;
import com.selrora.tour.R;
import com.selrora.tour.bean.base.OyInfo;
import com.selrora.tour.wxapi.WXPayEntryActivity;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Coins: balance and history (MyOyActivity), buying by WeChat Pay (never paid here), the daily active reward. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sandbox StartAppTest runs in, which holds the one backend
public class CoinJobsTest {

	@Test
	public void balanceHistoryAndUnpaidTopUp() throws Exception {
		Host.startBackend();
		Host.credit(ChatJobsTest.RICH, 500, "init", "账户余额");
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
		ChatJobsTest.logIn(main, ChatJobsTest.RICH, ChatJobsTest.PASSWORD);
		// the login queues the coin refresh and the daily reward: let them settle before the balance is read
		Host.waitUntil("jobs done", () -> App.getApp().getJobManager().count() == 0);
		main.findViewById(R.id.left_menu_oy_txt).performClick();
		MyOyActivity oy = next(main, MyOyActivity.class);
		Host.waitUntil("history", () -> Host.screenText(oy).contains("账户余额"));
		String balance = ((TextView) oy.findViewById(R.id.activity_oy_nums)).getText().toString();
		assertTrue(balance, Integer.parseInt(balance) >= 10);

		oy.findViewById(R.id.activity_oy_footer).performClick();
		MyOyPriceActivity price = next(oy, MyOyPriceActivity.class);
		Host.waitUntil("prices", () -> Host.screenText(price).contains("\uffe5 28.00元"));
		price.findViewById(R.id.activity_oy_price_pay).performClick();
		assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
		clickText(price.getWindow().getDecorView(), "\uffe5 28.00元");
		price.findViewById(R.id.activity_oy_price_pay).performClick();
		// WeChat answers through WXPayEntryActivity that the payment did not go through
		WXPayEntryActivity pay = next(price, WXPayEntryActivity.class);
		assertEquals("支付失败，您取消了支付", ShadowToast.getTextOfLatestToast());
		Host.waitUntil("pay screen closes", pay::isFinishing);
		assertFalse(price.isFinishing());
		assertFalse(App.getApp().getNeedRefreshCoin());

		MyOyActivity again = Robolectric.buildActivity(MyOyActivity.class).setup().get();
		Host.waitUntil("balance", () -> Host.screenText(again).contains("账户余额"));
		assertEquals(balance, ((TextView) again.findViewById(R.id.activity_oy_nums)).getText().toString());
	}

	@Test
	public void dailyActiveRewardOnReturnToForeground() throws Exception {
		Host.startBackend();
		Host.signUpAndLogIn("136" + (10000000 + System.currentTimeMillis() % 90000000L), "secret99");
		org.robolectric.android.controller.ActivityController<MainAct> c = Robolectric.buildActivity(MainAct.class).setup();
		TextView coin = c.get().findViewById(R.id.left_menu_oy_txt);
		c.pause().stop(); // the user leaves the app ...
		App.getApp().setAppIsActive(false); // ... which BaseAct.onStop records when no screen of the app is in front
		c.restart().resume(); // ... and comes back: BaseAct queues AppActiveJob
		Host.waitUntil("reward shown", () -> coin.getText().toString().endsWith(":1"));
		assertEquals("每日活跃奖励：1葱头", ShadowToast.getTextOfLatestToast());

		c.pause().stop();
		App.getApp().setAppIsActive(false);
		c.restart().resume(); // again the same day: no second reward
		MyOyActivity oy = Robolectric.buildActivity(MyOyActivity.class).setup().get();
		Host.waitUntil("history", () -> Host.screenText(oy).contains("每日活跃奖励"));
		assertEquals("1", ((TextView) oy.findViewById(R.id.activity_oy_nums)).getText().toString());
	}

	/** A history of 14 entries comes in two pages; opening the side menu shows a balance spent on another phone. */
	@Test
	public void historyPagesAndMenuRefreshesCoin() throws Exception {
		Host.startBackend();
		Host.credit("13900000012", 100, "init", "账户余额");
		for (int add : new int[]{-10, 1, -18, 1, 1, -10, 1, -10, 1, 1, -18, 1}) // chats, renewals and daily rewards since
			Host.credit("13900000012", add, add > 0 ? "active" : "chat", add > 0 ? "每日活跃奖励" : "达人咨询");
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
		ChatJobsTest.logIn(main, "13900000012", ChatJobsTest.PASSWORD); // 13 entries, and today's reward
		TextView coin = main.findViewById(R.id.left_menu_oy_txt);
		Host.waitUntil("reward", () -> coin.getText().toString().endsWith(":42"));
		coin.performClick();
		MyOyActivity oy = next(main, MyOyActivity.class);
		PullToRefreshListView pull = oy.findViewById(R.id.activity_app_oy_list);
		android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) pull.getRefreshableView().getAdapter()).getWrappedAdapter();
		Host.waitUntil("page 1", () -> rows.getCount() == 10);
		PlaceListJobsTest.pullUp(pull);
		Host.waitUntil("page 2", () -> rows.getCount() == 14);
		assertEquals("账户余额", ((OyInfo) rows.getItem(13)).type_cn);
		PlaceListJobsTest.pullUp(pull);
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
		assertEquals(14, rows.getCount());

		Request.Builder order = new Request.Builder().url("https://rest.travel-service.example/v1.1/chat/order")
				.header("Authorization", App.getApp().getHttpHeaders().get("Authorization"))
				.post(new FormEncodingBuilder().add("city", "Tokyo").add("chat_id", "1").build());
		assertTrue(new OkHttpClient().newCall(order.build()).execute().body().string().contains("\"code\":200"));
		main.findViewById(R.id.main_act_setting).performClick(); // opens the side menu
		Host.waitUntil("coin refreshed", () -> coin.getText().toString().endsWith(":32"));
	}
}
