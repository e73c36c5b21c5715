/*
 * Drives MainAct's two ways of choosing a destination. First it sets a fixed device location and
 * asks the app's location client for a fix. It then starts MainAct through a launcher, confirms
 * the prompt to switch to the current city and checks the city page intent that results. Last, it
 * taps a country tab and clicks a city row in its ListView. startMain and findText are shared
 * helpers, and findText walks the view tree depth-first.
 */
package com.selrora.tour.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selrora.tour.App;
import com.selrora.tour.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 2: choose a destination on MainAct (nearby city from the location, or a city of a country tab). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // one sandbox with StartAppTest, so one backend
public class MainActJobsTest {

	/** MainAct as FlyleafActivity starts it. */
	public static MainAct startMain() {
		// A bare Activity serves as the caller, because MainAct.startActivity needs a context to
		// start from, and the intent it starts is then read back from this activity's shadow.
		Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
		MainAct.startActivity(launcher);
		// getNextStartedActivity removes the intent that MainAct.startActivity queued on the
		// launcher, so MainAct is built with exactly the extras a real start would carry.
		return Robolectric.buildActivity(MainAct.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
	}

	static TextView findText(View v, String text) {
		// contentEquals compares the characters of any CharSequence, so styled or non-String text
		// still matches when its characters equal the label exactly.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
		// Children are searched in order and depth-first, so the first match in layout order wins;
		// null comes back when no TextView in the subtree matches.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = findText(((ViewGroup) v).getChildAt(i), text);
				if (t != null) return t;
			}
		return null;
	}

	@Test
	public void nearbyCityAndTappedCityOpenTheirPages() throws Exception {
		Host.startBackend();
		// The property is cleared right after requestLocation, so the fixed location does not leak
		// into other tests run in the same JVM.
		System.setProperty("baidu.location", "35.0116,135.7681"); // the device is in Kyoto
		App.getApp().mLocationClient.requestLocation();
		System.clearProperty("baidu.location");
		MainAct main = startMain();
		// The condition checks the message as well as the dialog's presence, so an earlier,
		// different dialog cannot satisfy the wait.
		Host.waitUntil("nearby dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "需要切换到当前所在的城市么？".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(View.VISIBLE, main.findViewById(com.selrora.tour.R.id.main_act_fujin).getVisibility());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A one-element array lets the lambda keep the intent it found, since captured locals must
		// be effectively final and getNextStartedActivity removes the intent from the queue on
		// each call.
		Intent[] next = new Intent[1];
		Host.waitUntil("city page", () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
		Intent nearby = next[0];
		assertEquals(WebViewActivity2.class.getName(), nearby.getComponent().getClassName());
		assertEquals("Kyoto", nearby.getStringExtra("Intent_key_city_web_view_en"));
		assertEquals("京都", nearby.getStringExtra("Intent_key_city_web_view_ch"));
		assertEquals("JAPAN", nearby.getStringExtra("intent_key_country_web_view_en"));
		assertEquals("35.0116", nearby.getStringExtra("intent_key_web_view_lat"));

		// The city list must be loaded before the country tab is tapped, or the Osaka row would
		// not exist yet.
		Host.waitUntil("cities", () -> findText(main.getWindow().getDecorView(), "Osaka") != null);
		findText(main.getWindow().getDecorView(), "JAPAN").performClick(); // the country tab
		TextView osaka = findText(main.getWindow().getDecorView(), "Osaka");
		View row = osaka;
		while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
		ListView list = (ListView) row.getParent();
		int pos = list.getPositionForView(row);
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		// No wait is used here, so the item click must start the page synchronously.
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity2.class.getName(), page.getComponent().getClassName());
		assertEquals("Osaka", page.getStringExtra("Intent_key_city_web_view_en"));
		assertEquals("大阪", page.getStringExtra("Intent_key_city_web_view_ch"));
		assertEquals(1, page.getIntExtra("intent_key_web_view_style", 0));
		assertTrue(page.hasExtra("intent_key_web_view_lat"));
	}
}
