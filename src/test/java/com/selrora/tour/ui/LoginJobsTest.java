/*
 * Runs login, registration and password reset through the app's screens: each test builds an
 * activity from the intent the previous screen started, types into its EditTexts, clicks its
 * buttons, and checks toasts, stored login state and the next intent. setUp logs the app out by
 * clearing the saved login flag and AccountData's login and register responses. Tests that first
 * create an account with Host.signUpAndLogIn call setUp again so the login screen starts logged
 * out. next polls until a start is recorded and consumes it; click clicks and then makes one
 * Host.waitUntil call; waitToast polls the latest toast. pickCountry and logIn bundle the
 * country-list round trip and a full login.
 */
package com.selrora.tour.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.selrora.tour.App;
import com.selrora.tour.Host;
import com.selrora.tour.R;
import com.selrora.tour.bean.LoginResponse;
import com.selrora.tour.bean.Profile;
import com.selrora.tour.constant.AccountData;
import com.selrora.tour.util.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, register and reset the password through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sandbox StartAppTest runs in, so the backend started there is the one Host knows
public class LoginJobsTest {

	@Before
	public void setUp() throws Exception {
		Host.startBackend();
		// Clears the saved login flag so screens that read it treat the user as logged out.
		LoginManager.setLoginStatusToSP(App.getApp(), false);
		// Overwrites any earlier login response with one whose profile fields are all empty,
		// rather than leaving a previous test's account in AccountData.
		AccountData.getInstance().setLoginRes(new LoginResponse("0", new Profile("", "", "", "", "")));
		AccountData.getInstance().setRegisterRes(null);
	}

	static Intent next(Activity a) {
		// A one-slot array lets the lambda keep the intent it polled, because
		// getNextStartedActivity removes it and a second call would return the next start or null.
		Intent[] i = new Intent[1];
		Host.waitUntil("a started screen", () -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		return i[0];
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Checks made right after click, such as the empty-field toasts, have no wait of their
		// own, so they see whatever state exists once this call returns.
		Host.waitUntil("idle", () -> true);
	}

	static void waitToast(String text) {
		// String.valueOf turns a missing toast into text, so equals never receives null while the
		// wait polls.
		Host.waitUntil("toast " + text, () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	/** Picks a country on RegisterCountryCodeListActivity as the screen opened it, and hands the pick back. */
	static void pickCountry(Activity a, int row, String name) {
		Host.waitUntil("plist read", () -> true);
		click(a, row);
		Intent pick = next(a);
		// Built from the very intent LoginActivity sent, so the list sees the same extras and its
		// result pairs with that request.
		Activity list = Robolectric.buildActivity(RegisterCountryCodeListActivity.class, pick).setup().get();
		ListView lv = list.findViewById(R.id.activity_country_code_list);
		int pos = 0;
		while (!String.valueOf(lv.getAdapter().getItem(pos)).startsWith(name)) pos++;
		shadowOf(lv).performItemClick(pos);
		// receiveResult delivers the list's result intent to the caller's onActivityResult, as if
		// the list had finished.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
	}

	@Test
	public void logInFromMenuWithPickedCountryOpensPersonPage() throws Exception {
		Host.signUpAndLogIn("+818011110001", "secret1");
		// Logs out locally after the sign-up so the menu opens the login screen rather than the
		// person page.
		setUp();
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
		click(main, R.id.left_menu_login);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(main)).setup().get();
		pickCountry(login, R.id.activity_login_country_relative, "日本");
		// The picked country's name and dialling code show as separate lines of the screen text.
		assertTrue(Host.screenText(login).contains("日本\n+81\n"));
		type(login, R.id.activity_login_mobile, "8011110001");
		type(login, R.id.activity_login_psw, "secret1");
		click(login, R.id.activity_login_btn);
		Intent person = next(login);
		assertEquals(PersonPageActivity.class.getName(), person.getComponent().getClassName());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(LoginManager.getLoginStatusFromSP(App.getApp()));
		// The saved mobile is the number as typed, without the picked country code.
		assertEquals("8011110001", LoginManager.getMobileFromSP(App.getApp()));
		String auth = AccountData.getInstance().getLoginRes().authCode;
		assertEquals(auth, LoginManager.readFromDisk(App.getApp()).authCode);
		// One auth code must reach AccountData, the file on disk and the HTTP header; a mismatch
		// would send later requests with a stale code.
		assertEquals(auth, App.getApp().getHttpHeaders().get("Authorization"));
		System.out.println("---- login ----\n" + Host.screenText(login));
	}

	static LoginActivity openLogin(int style, String json) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The static starter sets the style and JSON extras that decide where LoginActivity goes
		// after a successful login.
		LoginActivity.startActivity(host, style, json);
		return Robolectric.buildActivity(LoginActivity.class, next(host)).setup().get();
	}

	@Test
	public void loginChecksPasswordAndOpensTheReviewItWasAskedFor() throws Exception {
		Host.signUpAndLogIn("+8613900000801", "secret1");
		setUp();
		String review = "{\"btn_rating\":\"4\",\"rating\":\"3\",\"id\":\"r1\",\"name\":\"n\",\"share_title\":\"t\","
				+ "\"share_desc\":\"d\",\"share_icon\":\"\",\"share_url\":\"\",\"type\":\"restaurant\"}";
		LoginActivity login = openLogin(LoginActivity.STYLE_SKIP_FROM_DETAIL_POI_REVIEW, review);
		type(login, R.id.activity_login_mobile, "13900000801");
		click(login, R.id.activity_login_btn);
		// Read without waitToast: the empty password is rejected on the click, before any request.
		assertEquals("手机号或密码不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.activity_login_psw, "wrong1");
		click(login, R.id.activity_login_btn);
		// This toast comes only after the server answers, hence the wait.
		waitToast("用户名或密码错误");
		assertFalse(LoginManager.getLoginStatusFromSP(App.getApp()));
		type(login, R.id.activity_login_psw, "secret1");
		click(login, R.id.activity_login_btn);
		Intent add = next(login);
		assertEquals(AddReviewActivity.class.getName(), add.getComponent().getClassName());
		// The rating extra carries btn_rating (4), not the JSON's rating (3).
		assertEquals("4", add.getStringExtra("intent_key_add_review_rating"));
		assertEquals("r1", add.getStringExtra("intent_key_add_review_id"));
	}

	/** Logs in on the login screen the caller opened; returns it. */
	static LoginActivity logIn(Intent asked, String mobile, String psw) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked).setup().get();
		type(login, R.id.activity_login_mobile, mobile);
		type(login, R.id.activity_login_psw, psw);
		// Clearing the toasts stops waitToast from matching a success toast left by an earlier
		// login in the same test.
		ShadowToast.reset();
		click(login, R.id.activity_login_btn);
		waitToast("登录成功");
		return login;
	}

	/** From the map's favourites layer (style 5) and "my chats" (style 7) the login just closes, back to the caller, where asking again opens what was asked. */
	@Test
	public void loginFromMapFavouritesOrMyChatsReturnsToThem() throws Exception {
		Host.signUpAndLogIn("+8613900000814", "secret1");
		setUp();
		MapViewActivity2 map = MapJobsTest.cityMap();
		// The favourites layer is opened only after all 14 places are on the map.
		Host.waitUntil("all places", () -> MapJobsTest.marked(map).size() == 14);
		Intent asked = next(MapJobsTest.layer(map, R.id.popupWindow_more_store));
		assertEquals(LoginActivity.STYLE_SKIP_FROM_POPUPWINDOWMORE, asked.getIntExtra("intent_key_loginin_style", 0));
		LoginActivity login = logIn(asked, "13900000814", "secret1");
		assertTrue(login.isFinishing());
		assertEquals(null, shadowOf(login).getNextStartedActivity());
		// Closing the login does not reload the map: the same 14 markers remain.
		assertEquals(14, MapJobsTest.marked(map).size());
		MapJobsTest.layer(map, R.id.popupWindow_more_store);
		// Logged in now, asking for favourites shows a dialog that none are saved instead of the
		// login screen.
		Host.waitUntil("no favourites", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "您未收藏任何信息".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

		// Logs out again so the my-chats entry leads to the login screen.
		setUp();
		MainAct main = MainActJobsTest.startMain();
		click(main, R.id.left_menu_primary_my_chats);
		asked = next(main);
		assertEquals(LoginActivity.STYLE_SKIP_FROM_DETAIL_POI_GONE_AND_STORE, asked.getIntExtra("intent_key_loginin_style", 0));
		login = logIn(asked, "13900000814", "secret1");
		assertTrue(login.isFinishing());
		assertEquals(null, shadowOf(login).getNextStartedActivity());
		// The second click is made only once the chat connection reports connected.
		Host.waitUntil("chat connected", () -> App.getApp().getMyImIsConnect());
		click(main, R.id.left_menu_primary_my_chats);
		assertEquals("com.selrora.tour.ui.SubConversationListActivity", next(main).getComponent().getClassName());
	}

	@Test
	public void registerWithSmsCodeFromFastRegisterLogsIn() throws Exception {
		LoginActivity login = openLogin(0, null);
		click(login, R.id.activity_login_fast_register);
		RegisterActivityPart1 part1 = Robolectric.buildActivity(RegisterActivityPart1.class, next(login)).setup().get();
		click(part1, R.id.activity_register_part1_server_txt);
		Intent terms = next(part1);
		// Built from the intent only to read which URL its WebView loaded.
		DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class, terms).setup().get();
		assertEquals("http://r.orangetrip.example/webapp/hybrid/appterms.html",
				shadowOf((WebView) disclaimer.findViewById(R.id.activity_disclaimer_web_view)).getLastLoadedUrl());
		click(part1, R.id.activity_register_part1_check_code);
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		type(part1, R.id.activity_get_back_number, "13900000802");
		click(part1, R.id.activity_register_part1_check_code);
		RegisterActivityPart2 part2 = Robolectric.buildActivity(RegisterActivityPart2.class, next(part1)).setup().get();
		// Host.smsCode reads the code sent to the full number including the country code.
		String code = Host.smsCode("+8613900000802");
		type(part2, R.id.activity_register_check_code, code);
		type(part2, R.id.activity_register_nickname, "小明");
		type(part2, R.id.activity_register_psw, "12345");
		click(part2, R.id.activity_register_commit);
		// The five-character password is rejected on the click, before the code is checked.
		assertEquals("密码至少六位", ShadowToast.getTextOfLatestToast());
		// Picks a code that surely differs from the real one: if the real code is 000000 it types
		// 111111, otherwise 000000.
		type(part2, R.id.activity_register_check_code, "000000".equals(code) ? "111111" : "000000");
		type(part2, R.id.activity_register_psw, "secret2");
		click(part2, R.id.activity_register_commit);
		waitToast("验证码错误");
		type(part2, R.id.activity_register_check_code, code);
		click(part2, R.id.activity_register_commit);
		assertEquals(PersonPageActivity.class.getName(), next(part2).getComponent().getClassName());
		assertEquals("小明", AccountData.getInstance().getLoginRes().profile.nickname);
		assertTrue(LoginManager.getLoginStatusFromSP(App.getApp()));
		assertEquals(AccountData.getInstance().getLoginRes().authCode, App.getApp().getHttpHeaders().get("Authorization"));
	}

	@Test
	public void resetForgottenPasswordThenLogInWithIt() throws Exception {
		Host.signUpAndLogIn("+8613900000803", "oldpass");
		setUp();
		// The sign-up already sent a code; keeping it lets the wait below tell the reset code
		// apart from it.
		String signUpCode = Host.smsCode("+8613900000803");
		LoginActivity login = openLogin(0, null);
		click(login, R.id.activity_login_forget_psw);
		GetBackPswActivity reset = Robolectric.buildActivity(GetBackPswActivity.class, next(login)).setup().get();
		type(reset, R.id.activity_get_back_number, "13900000803");
		click(reset, R.id.activity_get_back_psw_get_code_linear);
		Host.waitUntil("SMS", () -> Host.smsCode("+8613900000803") != null && !Host.smsCode("+8613900000803").equals(signUpCode));
		type(reset, R.id.activity_get_back_psw_ed_code, Host.smsCode("+8613900000803"));
		type(reset, R.id.activity_get_back_psw_ed_psw, "newpass");
		type(reset, R.id.activity_get_back_psw_ed_psw_confirm, "newpas");
		click(reset, R.id.activity_get_back_psw_commit);
		assertEquals("新密码与确认密码不一致", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.activity_get_back_psw_ed_psw_confirm, "newpass");
		click(reset, R.id.activity_get_back_psw_commit);
		// A successful reset starts the login screen, which is built from this intent to log in
		// with the new password.
		Intent back = next(reset);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		login = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
		type(login, R.id.activity_login_mobile, "13900000803");
		type(login, R.id.activity_login_psw, "newpass");
		click(login, R.id.activity_login_btn);
		assertEquals(PersonPageActivity.class.getName(), next(login).getComponent().getClassName());
	}
}
