/*
 * Covers the feedback form, the about screen and two screens reached only by intent. setUp starts
 * the backend and builds a fresh host Activity, and each screen is then started through its static
 * startActivity and built from the intent LoginJobsTest.next pops. The feedback test goes through
 * empty fields, a rejected number and a refused post that keeps the form, then a success that
 * finishes it. The about test clicks two views ten times each to reach the simulated location
 * screen. The coordinates saved there then show up in the app's HTTP headers.
 */
package com.selrora.tour.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.tour.App;
import com.selrora.tour.Host;
import com.selrora.tour.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Feedback, about (recommended apps, developer mode, simulated location) and the screens nothing opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sandbox StartAppTest runs in, so the backend started there is the one Host knows
public class MenuJobsTest {

	/**
	 * This is the caller each test starts its screens from, and setUp replaces it before every
	 * test.
	 */
	Activity host;

	@Before
	public void setUp() throws Exception {
		// The backend is started before any activity is built, so screens that load on create have
		// something to answer them.
		Host.startBackend();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void feedbackNeedsBothFieldsAndAMainlandMobile() {
		FeedBackActivity.startActivity(host);
		FeedBackActivity fb = Robolectric.buildActivity(FeedBackActivity.class, LoginJobsTest.next(host)).setup().get();
		// Both fields are empty here, so the local empty check fires and its toast can be asserted
		// at once.
		LoginJobsTest.type(fb, R.id.feedback_phone, "");
		LoginJobsTest.click(fb, R.id.common_right);
		assertEquals("电话或反馈内容为空!", ShadowToast.getTextOfLatestToast());
		LoginJobsTest.type(fb, R.id.feedback_content, "地图上的店名有错");
		// The content is now filled in, so only the phone format check can reject this number.
		LoginJobsTest.type(fb, R.id.feedback_phone, "8011110001");
		LoginJobsTest.click(fb, R.id.common_right);
		// The local checks toast synchronously, so a plain assertion works here, while the
		// server's answers further down need waitToast.
		assertEquals("手机号输入格式错误,请重新输入谢谢...", ShadowToast.getTextOfLatestToast());
		// This number, written with a country prefix and a space, passes the format check, so the
		// request reaches the server.
		LoginJobsTest.type(fb, R.id.feedback_phone, "+86 13900000806");
		// Whitespace-only content passes the local check; the server's refusal must leave the
		// activity open so the user can retry.
		LoginJobsTest.type(fb, R.id.feedback_content, "   "); // let through, refused by the server: the form stays for a retry
		LoginJobsTest.click(fb, R.id.common_right);
		LoginJobsTest.waitToast("抱歉发布失败,请重试...");
		assertFalse(fb.isFinishing());
		LoginJobsTest.type(fb, R.id.feedback_content, "地图上的店名有错");
		LoginJobsTest.click(fb, R.id.common_right);
		LoginJobsTest.waitToast("谢谢您提出的意见");
		assertTrue(fb.isFinishing());
	}

	@Test
	public void aboutShowsVersionAppsAndHiddenSimulatedLocation() {
		AboutActivity.startActivity(host);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, LoginJobsTest.next(host)).setup().get();
		// The wait ends when the title of the recommended-apps section is shown, which only then
		// makes the screen text worth reading.
		Host.waitUntil("recommended apps", () -> about.findViewById(R.id.activity_about_title4).isShown());
		String screen = Host.screenText(about);
		System.out.println("---- about ----\n" + screen);
		assertTrue(screen.contains("2.7.5"));

		LoginJobsTest.click(about, R.id.activity_about_more_app_container);
		MoreAppRecommendActivity more = Robolectric.buildActivity(MoreAppRecommendActivity.class, LoginJobsTest.next(about)).setup().get();
		ListView apps = ((PullToRefreshListView) more.findViewById(R.id.activity_app_recommend_list)).getRefreshableView();
		// The wait needs the adapter to be set and to hold more than four entries, so a partly
		// filled list does not pass.
		Host.waitUntil("more apps", () -> apps.getAdapter() != null && apps.getAdapter().getCount() > 4);
		System.out.println("---- more apps ----\n" + Host.screenText(more));

		// Ten consecutive clicks on this view switch on developer mode, which the toast right
		// after confirms.
		for (int i = 0; i < 10; i++) LoginJobsTest.click(about, R.id.textView2);
		assertEquals("开发模式已经启动", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 10; i++) LoginJobsTest.click(about, R.id.imageView2);
		SimulationLocationActivity sim = Robolectric.buildActivity(SimulationLocationActivity.class, LoginJobsTest.next(about)).setup().get();
		// An unparsable latitude is tried first, so the parse-failure toast is checked before a
		// valid pair is saved.
		LoginJobsTest.type(sim, R.id.inputLat, "34.69x");
		LoginJobsTest.click(sim, R.id.submitTextView);
		assertEquals("解析失败，请重试！", ShadowToast.getTextOfLatestToast());
		LoginJobsTest.type(sim, R.id.inputLat, "34.6937");
		LoginJobsTest.type(sim, R.id.inputLng, "135.5023");
		LoginJobsTest.click(sim, R.id.submitTextView);
		assertEquals("数据保存成功", ShadowToast.getTextOfLatestToast());
		// The saved coordinates come back as header strings exactly as typed, with no reformatting
		// of the digits.
		assertEquals("34.6937", App.getApp().getHttpHeaders().get("Latitude"));
		assertEquals("135.5023", App.getApp().getHttpHeaders().get("Longitude"));
	}

	@Test
	public void findPasswordAndLoginBindOpenWithTheirLayouts() {
		FindPasswordActivity.startActivity(host, "a@b.example");
		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class, LoginJobsTest.next(host)).setup().get();
		assertTrue(find.findViewById(android.R.id.content).isShown());
		LoginBindActivity.startActivity(host, "微信旅友");
		LoginBindActivity bind = Robolectric.buildActivity(LoginBindActivity.class, LoginJobsTest.next(host)).setup().get();
		assertTrue(Host.screenText(bind).contains("微信旅友"));
		// The close button alone finishes the bind screen, without a result screen being started.
		bind.findViewById(R.id.activity_login_bind_close).performClick();
		assertTrue(bind.isFinishing());
	}
}
