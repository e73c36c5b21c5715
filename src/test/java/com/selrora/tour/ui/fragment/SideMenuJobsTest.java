package com.selrora.tour.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.selrora.tour.App;
import com.selrora.tour.Host;
import com.selrora.tour.R;
import com.selrora.tour.constant.AccountData;
import com.selrora.tour.ui.AboutActivity;
import com.selrora.tour.ui.DisclaimerActivity;
import com.selrora.tour.ui.FeedBackActivity;
import com.selrora.tour.ui.LoginActivity;
import com.selrora.tour.ui.MainAct;
import com.selrora.tour.ui.MainActJobsTest;
import com.selrora.tour.util.LoginManager;

import io.rong.imlib.RongIMClient;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 and 6: the side menu of MainAct, and logging out from it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SideMenuJobsTest {

	static Intent next(MainAct main) {
		Intent[] i = new Intent[1];
		Host.waitUntil("next screen", () -> (i[0] = shadowOf(main).getNextStartedActivity()) != null);
		return i[0];
	}

	@Test
	public void sideMenuItemsOpenWhatTheyName() throws Exception {
		Host.startBackend();
		MainAct main = MainActJobsTest.startMain();
		main.findViewById(R.id.main_act_setting).performClick(); // opens the menu
		Host.waitUntil("side ad", () -> main.findViewById(R.id.left_menu_primary_ad).isClickable()
				&& Host.screenText(main).contains("JAPAN"));
		assertEquals(61, main.findViewById(R.id.left_menu_primary_ad).getLayoutParams().height); // 35/103 of the 320 px screen less 30 px and 110 px of margins
		main.findViewById(R.id.left_menu_primary_ad).performClick();
		Intent ad = next(main);
		assertEquals(DisclaimerActivity.class.getName(), ad.getComponent().getClassName());
		assertTrue(ad.getStringExtra("intent_key_disclaimer_url").endsWith("/webapp/hybrid/appterms.html"));

		main.findViewById(R.id.left_menu_primary_my_chats).performClick(); // logged out
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
		main.findViewById(R.id.left_menu_primary_suggestion_back).performClick();
		assertEquals(FeedBackActivity.class.getName(), next(main).getComponent().getClassName());
		main.findViewById(R.id.left_menu_primary_group_linear).performClick();
		assertEquals(AboutActivity.class.getName(), next(main).getComponent().getClassName());
		main.findViewById(R.id.left_menu_primary_heart_linear).performClick(); // rate the app in a market app
		assertEquals("market://details?id=com.selrora.tour", next(main).getDataString());

		java.io.File cached = new java.io.File(com.selrora.tour.constant.Constants.cacheDir, "image-1");
		assertTrue(cached.createNewFile());
		main.findViewById(R.id.left_menu_primary_trash_linear).performClick();
		Host.waitUntil("cache cleared", () -> "清除完毕...".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cached.exists());
	}

	@Test
	public void loggedInUserOpensGroupChatsThenLogsOut() throws Exception {
		Host.startBackend();
		Host.signUpAndLogIn("13900000006", "secret6");
		MainAct main = MainActJobsTest.startMain();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Host.waitUntil("chat connected", () -> App.getApp().getMyImIsConnect());
		main.findViewById(R.id.left_menu_primary_my_chats).performClick();
		Intent chats = next(main);
		assertEquals("com.selrora.tour.ui.SubConversationListActivity", chats.getComponent().getClassName());
		assertEquals("group", chats.getStringExtra("conversationType"));

		assertEquals("tester", ((TextView) main.findViewById(R.id.left_menu_user_txt)).getText().toString());
		main.findViewById(R.id.left_menu_user_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(LoginManager.getLoginStatusFromSP(main));
		String auth = AccountData.getInstance().getLoginRes().authCode;
		assertTrue(auth == null || auth.isEmpty() || auth.equals("0"));
		assertEquals(null, RongIMClient.getInstance().getCurrentUserId()); // Rong logged out
		assertEquals("0", App.getApp().getMyCoin());
		assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.left_menu_login_linear).getVisibility());
		assertEquals(android.view.View.GONE, main.findViewById(R.id.left_menu_user_linear).getVisibility());
	}
}
