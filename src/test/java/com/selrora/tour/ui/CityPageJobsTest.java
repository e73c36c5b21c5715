/*
 * Drives the city page and the detail page of WebViewActivity2, plus the web, microphone and
 * WeChat screens they open. Each test starts the backend, builds the page from the intent that
 * startAct queued on a throwaway activity, and feeds it fake page loads. It calls the page's
 * JavaScript bridge by reflection and checks the intent each call queues. Page URLs are also
 * fetched over HTTP to confirm what the backend serves. The started-activity queue is shared: each
 * next() call takes exactly one intent from it, so every bridge call has to be matched by one
 * next() in the same order.
 */
package com.selrora.tour.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.selrora.tour.App;
import com.selrora.tour.Host;
import com.selrora.tour.R;
import com.selrora.tour.constant.AccountData;
import com.selrora.tour.constant.Constants;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 3: the city page (WebViewActivity2), its JavaScript bridge and chat bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CityPageJobsTest {

	static String get(String url) throws Exception {
		// The call runs synchronously on the test thread and reads the whole body into a String,
		// so the response is fully consumed before the method returns.
		return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
	}

	/** WebViewActivity2 as CityFrgm2 starts it for Tokyo. */
	static ActivityController<WebViewActivity2> tokyo() {
		// A bare Activity acts as the caller, so its started-activity queue holds only the intent
		// that startAct adds.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// The latitude string given here is the one the scenic list later receives (35.6812 is
		// checked in the first test).
		WebViewActivity2.startAct(from, "JAPAN", "东京", "Tokyo", "35.6812", "139.7671", 1);
		return Robolectric.buildActivity(WebViewActivity2.class, shadowOf(from).getNextStartedActivity()).setup();
	}

	/** Calls a method of the page's JavaScript bridge as the page would. */
	static Object js(WebViewActivity2 page, String name, String... arg) throws Exception {
		// The bridge is the object the page registered under this name, just as page script would
		// reach it.
		Object bridge = shadowOf((WebView) page.findViewById(R.id.city_main_wv)).getJavascriptInterface("WebViewJavascriptBridgeAndroid");
		// Methods are matched by name alone and the first one found is used, so the caller must
		// pass the number of Strings that method takes.
		for (Method m : bridge.getClass().getDeclaredMethods())
			if (m.getName().equals(name)) {
				// Needed because reflection can refuse the call when the bridge's class is not
				// accessible from this package, even if the method is public.
				m.setAccessible(true);
				// Each String becomes one parameter, so js(page, "toMic") calls the method with no
				// arguments; the result is the method's return value, or null for a void method.
				return m.invoke(bridge, (Object[]) arg);
			}
		// Reached only when no declared method has this name.
		throw new AssertionError("no bridge method " + name);
	}

	/** What the WebView tells its client when a page loads. */
	static void loaded(WebView web, String url) {
		// A real load calls onPageStarted before onPageFinished, and the page's client may react
		// to either, so both are sent in that order.
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
	}

	static Intent next(Activity a, Class<?> expected) {
		// Takes exactly one queued intent and does not skip unrelated ones; if nothing was
		// started, the following line throws a NullPointerException.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void cityPageLoadsAndItsBridgeOpensWhatItNames() throws Exception {
		Host.startBackend();
		WebViewActivity2 page = tokyo().get();
		WebView web = page.findViewById(R.id.city_main_wv);
		String url = shadowOf(web).getLastLoadedUrl();
		// The city page must load the URL that Constants builds for this country and city.
		assertEquals(Constants.getCityURL("JAPAN", "Tokyo"), url);
		// The served page is a redirect stub, so its content is checked a second time with the
		// fragment turned into a real query, e.g. …#/tab/city?a=b becomes …?a=b.
		assertTrue(get(url).contains("location.replace")); // the page moves its #/tab/city?query into the query
		assertTrue(get(url.replace("#/tab/city?", "?")).contains("东京"));
		loaded(web, url);
		// The chat bar appears some time after the load finishes, so the test polls instead of
		// asserting straight away.
		Host.waitUntil("chat bar", () -> page.findViewById(R.id.home_city_bar).getVisibility() == View.VISIBLE);
		assertTrue(Host.screenText(page).contains("咨询当地向导"));

		// Each bridge call below is followed by one next(), so an extra or missing intent would
		// shift every later assertion.
		js(page, "toPoiList", "{\"type\":\"restaurant\"}");
		assertEquals("Tokyo", next(page, FoodAct2.class).getStringExtra("intent_key_FoodAct2_city_en"));
		js(page, "toPoiList", "{\"type\":\"scenic\"}");
		assertEquals("35.6812", next(page, SceneListActivity.class).getStringExtra("intent_key_scene_city_lat"));
		js(page, "toPoiList", "{\"type\":\"shop\"}");
		assertEquals("JAPAN", next(page, ShopListActivity.class).getStringExtra("ShopListActivity_country"));
		js(page, "toPoiDetail", "{\"type\":\"scenic\",\"id\":\"201\"}");
		Intent detail = next(page, WebViewActivity2.class);
		// The detail page reopens WebViewActivity2 with style 3 and the id passed through.
		assertEquals(3, detail.getIntExtra("intent_key_web_view_style", 0));
		assertEquals("201", detail.getStringExtra("intent_key_web_iew_Detail_ID"));
		js(page, "toReviews", "{\"type\":\"restaurant\",\"id\":\"101\",\"name\":\"n\",\"share_icon\":\"\",\"share_url\":\"\"}");
		Intent reviews = next(page, CommentActivity.class);
		assertEquals("101", reviews.getStringExtra("intent_key_comment_country_id"));
		assertEquals("restaurant", reviews.getStringExtra("intent_key_comment_country_type"));
		js(page, "toOpenMap", "{\"id\":\"101\",\"name\":\"n\",\"address\":\"a\",\"lat\":\"35.67\",\"lng\":\"139.76\"}");
		Intent map = next(page, MapViewActivity2.class);
		assertEquals(7, map.getIntExtra("MapViewActivity2_Type", 0));
		assertEquals("35.67", map.getStringExtra("intent_key_MapviewAactivity2_center_point_lat"));
		js(page, "toRecommend", "{\"id\":\"101\"}");
		assertEquals("101", next(page, RecommendActivity.class).getStringExtra("storeId"));
		js(page, "toOpenWebView", "{\"share\":\"true\",\"url\":\"https://r.tourapp.example/webapp/hybrid/topic.html?id=1\",\"title\":\"t\"}");
		next(page, ShareWebViewActivity.class);
		js(page, "toMic");
		next(page, AudioHelperActivity.class);
		js(page, "myAccount");
		next(page, MyOyActivity.class);
		js(page, "addDataToClipBoard", "{\"str\":\"tokyo_kobayashi\"}");
		assertEquals("tokyo_kobayashi", ((android.content.ClipboardManager) page.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
		// Copying to the clipboard is confirmed with a dialog, not a toast.
		assertEquals("微信帐号已复制到剪切板", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// writing a review and the chat bar ask a logged-out user to log in
		js(page, "toComment", "{\"btn_rating\":\"4\",\"rating\":\"4\",\"id\":\"101\",\"name\":\"n\",\"share_title\":\"t\",\"share_desc\":\"d\",\"share_icon\":\"\",\"share_url\":\"u\",\"type\":\"restaurant\"}");
		// While logged out, writing a review sends the user to LoginActivity, and so does the chat
		// bar below.
		next(page, LoginActivity.class);
		page.findViewById(R.id.home_city_bar).performClick();
		next(page, LoginActivity.class);
		// A logged-out page gets "0" instead of an auth code.
		assertEquals("0", js(page, "getAuthCode"));
	}

	@Test
	public void loggedInUserWritesReviewAndChatsAndOnlyThePageHostGetsTheAuthCode() throws Exception {
		Host.startBackend();
		Host.signUpAndLogIn("13900000007", "secret7");
		MainActJobsTest.startMain(); // logged in, MainAct connects the chat client after 500 ms
		// Moving the main looper 600 ms ahead clears the 500 ms delay before MainAct connects the
		// chat client.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Host.waitUntil("chat connected", () -> App.getApp().getMyImIsConnect());
		WebViewActivity2 page = tokyo().get();
		WebView web = page.findViewById(R.id.city_main_wv);
		loaded(web, shadowOf(web).getLastLoadedUrl());
		String auth = AccountData.getInstance().getLoginRes().authCode;
		// On the page's own host, the bridge returns the logged-in user's auth code.
		assertEquals(auth, js(page, "getAuthCode"));

		js(page, "toComment", "{\"btn_rating\":\"4\",\"rating\":\"4\",\"id\":\"101\",\"name\":\"n\",\"share_title\":\"t\",\"share_desc\":\"d\",\"share_icon\":\"\",\"share_url\":\"u\",\"type\":\"restaurant\"}");
		Intent review = next(page, AddReviewActivity.class);
		assertEquals("101", review.getStringExtra("intent_key_add_review_id"));
		assertEquals("4", review.getStringExtra("intent_key_add_review_rating"));

		js(page, "enterChatroom", "{\"groupid\":\"g-1\",\"groupname\":\"东京群\"}");
		Intent[] chat = new Intent[1];
		// The group chat opens asynchronously, so the test polls and keeps the intent in the
		// holder.
		Host.waitUntil("group chat", () -> (chat[0] = shadowOf(page).getNextStartedActivity()) != null);
		assertEquals(ConversationActivity.class.getName(), chat[0].getComponent().getClassName());
		assertEquals("g-1", chat[0].getStringExtra("targetId"));

		Host.waitUntil("chat bar", () -> page.findViewById(R.id.home_city_bar).getVisibility() == View.VISIBLE);
		page.findViewById(R.id.home_city_bar).performClick();
		// The holder is cleared so the next poll starts from an empty slot.
		chat[0] = null;
		Host.waitUntil("new chat", () -> (chat[0] = shadowOf(page).getNextStartedActivity()) != null);
		assertEquals(CityNewChatActivity.class.getName(), chat[0].getComponent().getClassName());
		assertEquals("Tokyo", chat[0].getStringExtra("city"));
		assertEquals("东京本地达人在线", chat[0].getStringExtra("text1"));

		// After a load from another host, the bridge returns "0" again, which keeps the code from
		// foreign pages.
		loaded(web, "https://elsewhere.example/page.html"); // the user followed a link to another host
		assertEquals("0", js(page, "getAuthCode"));
	}

	@Test
	public void detailPageSharesToWeChatWhichAnswersNotSharedAndOtherPagesOpen() throws Exception {
		Host.startBackend();
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// This overload opens the detail style (2) for one restaurant by type and id.
		WebViewActivity2.startAct(from, "JAPAN", "东京", "Tokyo", 2, "restaurant", "101");
		WebViewActivity2 page = Robolectric.buildActivity(WebViewActivity2.class, shadowOf(from).getNextStartedActivity()).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.city_main_wv)).getLastLoadedUrl();
		// The detail URL carries whatever auth code AccountData holds at that moment.
		assertEquals(Constants.getDetailPOIURL("restaurant", "101", AccountData.getInstance().getLoginRes().authCode), url);
		// The fragment is rewritten into a query with the type added, so the server returns the
		// restaurant's content.
		assertTrue(get(url.replace("#/tab/restaurant?", "?type=restaurant&")).contains("Sushi Ginza Kyubey"));
		// setShareData supplies the title, text and icon that the share button then uses.
		js(page, "setShareData", "{\"url\":\"" + url + "\",\"title\":\"数寄屋桥\",\"desc\":\"d\",\"icon\":\"https://api.travelapp.example/img/poi-101.png\"}");
		page.findViewById(R.id.web_view2_detail_header_share).performClick();
		android.widget.PopupWindow popup = shadowOf(App.getApp()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.pop_share_img_weixin).performClick();
		Intent[] answer = new Intent[1];
		// WeChat's reply comes back as an activity started from the application context, so the
		// queue read here is App's, not the page's.
		Host.waitUntil("WeChat's answer", () -> (answer[0] = shadowOf(App.getApp()).getNextStartedActivity()) != null);
		assertEquals(com.selrora.tour.wxapi.WXEntryActivity.class.getName(), answer[0].getComponent().getClassName());
		Activity wx = Robolectric.buildActivity(com.selrora.tour.wxapi.WXEntryActivity.class, answer[0]).setup().get();
		assertEquals("分享失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// WXEntryActivity shows the "not shared" toast and finishes straight away.
		assertTrue(wx.isFinishing());

		// the topic page the city page opens, and the plain web pages
		js(page, "toOpenWebView", "{\"share\":\"true\",\"url\":\"https://r.tourapp.example/webapp/hybrid/topic.html?id=1\",\"title\":\"t\"}");
		ShareWebViewActivity topic = Robolectric.buildActivity(ShareWebViewActivity.class, next(page, ShareWebViewActivity.class)).setup().get();
		String topicUrl = shadowOf((WebView) topic.findViewById(R.id.activity_share_web_view)).getLastLoadedUrl();
		assertEquals("https://r.tourapp.example/webapp/hybrid/topic.html?id=1", topicUrl);
		assertTrue(get(topicUrl).contains("<h"));
		WebView topicView = topic.findViewById(R.id.activity_share_web_view); // a link in the page opens in it
		// Returning false lets the WebView load the link itself instead of handing it to another
		// screen.
		assertFalse(shadowOf(topicView).getWebViewClient().shouldOverrideUrlLoading(topicView, "https://r.tourapp.example/webapp/hybrid/roadbook.html?id=2"));
		DisclaimerActivity.startActivity(from, com.selrora.tour.constant.URLs.URL_DISCLAIMER_SELRORA);
		DisclaimerActivity terms = Robolectric.buildActivity(DisclaimerActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
		String termsUrl = shadowOf((WebView) terms.findViewById(R.id.activity_disclaimer_web_view)).getLastLoadedUrl();
		assertTrue(get(termsUrl).contains("用户协议"));
		WebViewActivity.WebViewIntent(from, "预约", "https://r.tourapp.example/webapp/hybrid/appterms_ky.html");
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
		assertTrue(Host.screenText(web).contains("预约"));
		assertTrue(get(shadowOf((WebView) web.findViewById(R.id.activity_web_view_web)).getLastLoadedUrl()).contains("开源许可"));
	}

	/** The microphone: a listed sentence translates either way and opens full screen; other input gets the app's messages. */
	@Test
	public void microphoneTranslatesAListedSentenceAndShowsItFullScreen() throws Exception {
		Host.startBackend();
		WebViewActivity2 page = tokyo().get();
		js(page, "toMic");
		AudioHelperActivity mic = Robolectric.buildActivity(AudioHelperActivity.class, next(page, AudioHelperActivity.class)).setup().get();
		TextView result = mic.findViewById(R.id.activity_audio_helper_result);
		// Each pair is an input and its expected result, in both directions: Chinese to English,
		// then English to Chinese.
		String[][] asked = {{"请问最近的地铁站在哪里", "Where is the nearest station?"}, {"How much is this?", "这个多少钱"}};
		for (String[] pair : asked) {
			((EditText) mic.findViewById(R.id.activity_audio_helper_input)).setText(pair[0]);
			mic.findViewById(R.id.activity_audio_helper_translate).performClick();
			Host.waitUntil("translation", () -> pair[1].contentEquals(result.getText()));
		}
		// Tapping the result opens the full-screen view of the last translation, the second pair's
		// "这个多少钱".
		result.performClick();
		AudioFullDisplay full = Robolectric.buildActivity(AudioFullDisplay.class, next(mic, AudioFullDisplay.class)).setup().get();
		assertEquals("这个多少钱", ((TextView) full.findViewById(R.id.audio_full_display_content)).getText().toString());
		View screen = full.getWindow().getDecorView(); // a tap anywhere closes it
		long now = SystemClock.uptimeMillis();
		// A down and up pair at the centre of the screen makes one tap; idling the looper then
		// runs whatever the tap posted.
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, screen.getWidth() / 2f, screen.getHeight() / 2f, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, screen.getWidth() / 2f, screen.getHeight() / 2f, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(full.isFinishing());

		((EditText) mic.findViewById(R.id.activity_audio_helper_input)).setText("Is this seat taken?");
		mic.findViewById(R.id.activity_audio_helper_translate).performClick();
		// A sentence that is not in the list ends in the failure toast once the request returns.
		Host.waitUntil("failure", () -> "翻译失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) mic.findViewById(R.id.activity_audio_helper_input)).setText("  ");
		mic.findViewById(R.id.activity_audio_helper_translate).performClick();
		// Whitespace-only input is refused at once with a toast, with nothing to wait for.
		assertEquals("请输入要翻译的内容", ShadowToast.getTextOfLatestToast());
	}
}
