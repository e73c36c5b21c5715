package com.selrora.tour.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

/** Issue 8: log in, register and reset the password through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	@Before
	public void setUp() throws Exception {
		Host.startBackend();
		LoginManager.setLoginStatusToSP(App.getApp(), false);
		AccountData.getInstance().setLoginRes(new LoginResponse("0", new Profile("", "", "", "", "")));
		AccountData.getInstance().setRegisterRes(null);
	}

	static Intent next(Activity a) {
		Intent[] i = new Intent[1];
		Host.waitUntil("a started screen", () -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		return i[0];
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Host.waitUntil("idle", () -> true);
	}

	static void waitToast(String text) {
		Host.waitUntil("toast " + text, () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	/** Picks a country on RegisterCountryCodeListActivity as the screen opened it, and hands the pick back. */
	static void pickCountry(Activity a, int row, String name) {
		Host.waitUntil("plist read", () -> true);
		click(a, row);
		Intent pick = next(a);
		Activity list = Robolectric.buildActivity(RegisterCountryCodeListActivity.class, pick).setup().get();
		ListView lv = list.findViewById(R.id.activity_country_code_list);
		int pos = 0;
		while (!String.valueOf(lv.getAdapter().getItem(pos)).startsWith(name)) pos++;
		shadowOf(lv).performItemClick(pos);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
	}

	@Test
	public void logInFromMenuWithPickedCountryOpensPersonPage() throws Exception {
		Host.signUpAndLogIn("+818011110001", "secret1");
		setUp();
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
		click(main, R.id.left_menu_login);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(main)).setup().get();
		pickCountry(login, R.id.activity_login_country_relative, "日本");
		assertTrue(Host.screenText(login).contains("日本\n+81\n"));
		type(login, R.id.activity_login_mobile, "8011110001");
		type(login, R.id.activity_login_psw, "secret1");
		click(login, R.id.activity_login_btn);
		Intent person = next(login);
		assertEquals(PersonPageActivity.class.getName(), person.getComponent().getClassName());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(LoginManager.getLoginStatusFromSP(App.getApp()));
		assertEquals("8011110001", LoginManager.getMobileFromSP(App.getApp()));
		String auth = AccountData.getInstance().getLoginRes().authCode;
		assertEquals(auth, LoginManager.readFromDisk(App.getApp()).authCode);
		assertEquals(auth, App.getApp().getHttpHeaders().get("Authorization"));
		System.out.println("---- login ----\n" + Host.screenText(login));
	}
}
