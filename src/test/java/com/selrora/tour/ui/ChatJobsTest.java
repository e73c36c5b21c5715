package com.selrora.tour.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.selrora.tour.App;
import com.selrora.tour.Host;
import com.selrora.tour.R;
import com.selrora.tour.rongext.DisplayMessage;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Ask a local guide from the city page's chat bar: the question, the coin check, the Rong group chat it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sandbox StartAppTest runs in, which holds the one backend
public class ChatJobsTest {

	static final String RICH = "13900000010", POOR_AFTER_ONE = "13900000011", PASSWORD = "tour1234";
	static final String MEMBER = "13900000013"; // chats only in the tests below

	MainAct main;

	@Before
	public void start() throws Exception {
		Host.startBackend();
		main = Robolectric.buildActivity(MainAct.class).setup().get();
	}

	/** Logs in through LoginActivity, as the side menu's login entry does; MainAct then connects Rong. */
	static void logIn(MainAct main, String mobile, String password) {
		LoginActivity.startActivity(main);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) login.findViewById(R.id.activity_login_mobile)).setText(mobile);
		((EditText) login.findViewById(R.id.activity_login_psw)).setText(password);
		login.findViewById(R.id.activity_login_btn).performClick();
		Host.waitUntil("login", login::isFinishing);
		Host.waitUntil("Rong connected", () -> App.getApp().getMyImIsConnect());
	}

	/** The next screen of this class started (the host's queue of started activities is shared; others are passed over). */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent[] i = new Intent[1];
		Host.waitUntil(cls.getSimpleName(), () -> (i[0] = shadowOf(from).getNextStartedActivity()) != null
				&& i[0].getComponent() != null && cls.getName().equals(i[0].getComponent().getClassName()));
		return Robolectric.buildActivity(cls, i[0]).setup().get();
	}

	/** A city's page, its chat bar tapped: the question screen it opens. */
	static CityNewChatActivity askScreen(MainAct main, WebViewActivity2[] page, String cityEn, String cityCh) {
		WebViewActivity2.startAct(main, "Japan", cityCh, cityEn, "", "", WebViewActivity2.STYLE_CITY_MAIN);
		page[0] = next(main, WebViewActivity2.class);
		page[0].findViewById(R.id.home_city_bar).performClick();
		return next(page[0], CityNewChatActivity.class);
	}

	static void ask(CityNewChatActivity ask, String question) {
		((EditText) ask.findViewById(R.id.text_content)).setText(question);
		ask.findViewById(R.id.submit_button).performClick();
	}

	/** A seeded user given coins by the test asks; the paid group chat opens in ConversationActivity. */
	static ActivityController<ConversationActivity> openChat(MainAct main, String mobile, String cityEn, String cityCh) {
		logIn(main, mobile, PASSWORD);
		WebViewActivity2[] page = new WebViewActivity2[1];
		CityNewChatActivity ask = askScreen(main, page, cityEn, cityCh);
		ask(ask, "浅草附近有什么好吃的拉面？");
		Host.waitUntil("order", ask::isFinishing);
		Intent chat = null;
		for (Intent i; chat == null; ) {
			Host.waitUntil("group chat", () -> shadowOf(page[0]).peekNextStartedActivity() != null);
			i = shadowOf(page[0]).getNextStartedActivity();
			if (i.getData() != null && "conversation".equals(i.getData().getPathSegments().get(0))) chat = i;
		}
		ActivityController<ConversationActivity> conv = Robolectric.buildActivity(ConversationActivity.class, chat).setup();
		Host.waitUntil("chat title", () -> Host.screenText(conv.get()).contains(cityCh + "达人咨询"));
		return conv;
	}

	@Test
	public void askWithEnoughCoinsOpensPaidGroupChat() {
		Host.credit(RICH, 500, "init", "账户余额");
		ConversationActivity conv = openChat(main, RICH, "Tokyo", "东京").get();
		String screen = Host.screenText(conv);
		assertTrue(screen, screen.contains("东京小林"));
		// the user sends a text through the chat's input bar; MyTextMessageItemProvider draws it
		EditText input = find(conv.getWindow().getDecorView(), EditText.class);
		input.setText("你好，我在浅草");
		clickText(conv.getWindow().getDecorView(), "发送");
		Host.waitUntil("sent text", () -> Host.screenText(conv).contains("你好，我在浅草"));
	}

	@Test
	public void emptyQuestionRefusedAndTooFewCoinsOffersTopUp() throws Exception {
		String mobile = "137" + (System.currentTimeMillis() % 100000000L);
		Host.signUpAndLogIn(mobile, PASSWORD); // a new user: no coins
		WebViewActivity2[] page = new WebViewActivity2[1];
		CityNewChatActivity ask = askScreen(main, page, "Tokyo", "东京");
		assertTrue(Host.screenText(ask).contains("东京本地达人在线"));
		ask(ask, "   ");
		assertEquals("请输入您所要咨询的问题哟!", ShadowToast.getTextOfLatestToast());
		ask(ask, "想问问交通卡怎么买");
		Host.waitUntil("coin check", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("余额不足，去充值吗？", shadowOf(dialog).getMessage().toString());
		assertTrue(!ask.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(ask, MyOyPriceActivity.class);
	}

	/** The server's command messages in the chat: renew (chat/price, chat/renew; 340 offers top-up) and rate (chat/checkrate, chat/rate). */
	@Test
	public void chatCommandsRenewAndRate() {
		Host.credit(RICH, 500, "init", "账户余额");
		ConversationActivity conv = openChat(main, RICH, "Osaka", "大阪").get();
		String gid = conv.mTargetId;
		command(conv, gid, "咨询时间快到了，点击续费", 2);
		RenewChatActivity renew = next(conv, RenewChatActivity.class);
		assertTrue(Host.screenText(renew).contains("30分钟咨询"));
		clickText(renew.getWindow().getDecorView(), "30分钟咨询");
		Host.waitUntil("renewed", renew::isFinishing);

		command(conv, gid, "咨询结束了，点击评价", 1);
		SayChatActivity say = next(conv, SayChatActivity.class);
		((EditText) say.findViewById(R.id.activity_say_chat_content2)).setText("很好");
		say.findViewById(R.id.activity_say_chat_submit).performClick();
		assertEquals("评论内容小于15个字", ShadowToast.getTextOfLatestToast());
		((EditText) say.findViewById(R.id.activity_say_chat_content2)).setText("小林很热情，推荐的拉面店非常好吃，谢谢！");
		say.findViewById(R.id.activity_say_chat_submit).performClick();
		Host.waitUntil("rated", () -> "评论提交成功，感谢您的评论！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void renewWithTooFewCoinsOffersTopUp() {
		Host.credit(POOR_AFTER_ONE, 10, "init", "账户余额");
		ConversationActivity conv = openChat(main, POOR_AFTER_ONE, "Tokyo", "东京").get(); // its 10 coins pay the first 30 minutes
		command(conv, conv.mTargetId, "点击续费", 2);
		RenewChatActivity renew = next(conv, RenewChatActivity.class);
		clickText(renew.getWindow().getDecorView(), "30分钟咨询");
		next(renew, MyOyPriceActivity.class);
		assertTrue(!renew.isFinishing());
	}

	/** Picture and voice clip sent; the guide's answer while the chat is closed: unread badge, the group list, the name from the server. */
	@Test
	public void imageVoiceUnreadAndGroupList() {
		Host.credit(MEMBER, 100, "init", "账户余额");
		ActivityController<ConversationActivity> c = openChat(main, MEMBER, "Tokyo", "东京");
		ConversationActivity conv = c.get();
		View root = conv.getWindow().getDecorView();
		clickText(root, "图片");
		Intent pick = shadowOf(conv).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(conv).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/ramen.jpg")));
		Host.waitUntil("picture", () -> find(find(root, ListView.class), ImageView.class) != null);
		clickText(root, "语音");
		clickText(root, "停止");
		Host.waitUntil("voice clip", () -> Host.screenText(conv).contains("\u25b6 1\""));

		c.pause().stop(); // the user leaves the chat; the guide answers
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // MainAct's unread listener starts
		RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.GROUP, conv.mTargetId, "g1", "RC:TxtMsg",
				TextMessage.obtain("推荐一兰拉面").encode());
		View badge = main.findViewById(R.id.imUnreadCount);
		Host.waitUntil("unread badge", () -> badge.getVisibility() == View.VISIBLE);
		main.findViewById(R.id.left_menu_primary_my_chats).performClick();
		SubConversationListActivity list = next(main, SubConversationListActivity.class);
		Host.waitUntil("group row", () -> Host.screenText(list).contains("东京达人咨询·东京小林 (1)\n推荐一兰拉面\n"));
		clickText(list.getWindow().getDecorView(), "推荐一兰拉面");
		ConversationActivity again = next(list, ConversationActivity.class);
		Host.waitUntil("guide named", () -> Host.screenText(again).contains("\n东京小林\n推荐一兰拉面"));
		Host.waitUntil("read", () -> badge.getVisibility() == View.GONE);
		assertTrue(Host.screenText(list).contains("东京小林\n推荐一兰拉面\n")); // the summary without the sender's name
	}

	/** Logged out and in again, Rong has forgotten the groups: its link opens the list, which names them from the server;
	 *  the earlier chat whose paid time ran out (g900 in the server's data) says so under its title. */
	@Test
	public void rongLinkOpensGroupListNamedByServer() {
		Host.credit(MEMBER, 100, "init", "账户余额");
		String gid = openChat(main, MEMBER, "Osaka", "大阪").get().mTargetId;
		main.findViewById(R.id.left_menu_user_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		logIn(main, MEMBER, PASSWORD);
		RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.GROUP, gid, "g2", "RC:TxtMsg",
				TextMessage.obtain("欢迎再来大阪").encode());
		RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.GROUP, "g900", "g1", "RC:TxtMsg",
				TextMessage.obtain("新宿的胶囊旅馆不错").encode());
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.selrora.tour/conversationlist")).setPackage("com.selrora.tour");
		assertEquals(ConversationListActivity.class.getName(), main.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		ConversationListActivity hop = Robolectric.buildActivity(ConversationListActivity.class, link).setup().get();
		assertTrue(hop.isFinishing());
		SubConversationListActivity list = next(hop, SubConversationListActivity.class);
		Host.waitUntil("group named", () -> Host.screenText(list).contains("大阪达人咨询·大阪阿梅\n欢迎再来大阪"));
		clickText(list.getWindow().getDecorView(), "新宿的胶囊旅馆不错");
		ConversationActivity ended = next(list, ConversationActivity.class);
		Host.waitUntil("ended", () -> Host.screenText(ended).startsWith("东京达人咨询·东京小林\n本次聊天已结束\n"));
	}

	/** The chat server pushes a display message; DisplayMessageProvider draws it, and tapping it runs its command. */
	static void command(ConversationActivity conv, String gid, String text, int subtype) {
		RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.GROUP, gid, "system", "APP:DISPLAY",
				new DisplayMessage(gid, text, subtype).encode());
		Host.waitUntil("command shown", () -> Host.screenText(conv).contains(text));
		clickText(conv.getWindow().getDecorView(), text);
	}

	static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) return cls.cast(v);
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				T e = find(((android.view.ViewGroup) v).getChildAt(i), cls);
				if (e != null) return e;
			}
		return null;
	}

	static boolean contains(android.view.View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				if (contains(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	/** Taps the view showing this text, or the list row holding it. */
	static boolean clickText(android.view.View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.performClick();
		if (v instanceof android.widget.ListView) {
			android.widget.ListView list = (android.widget.ListView) v;
			for (int i = 0; i < list.getChildCount(); i++)
				if (contains(list.getChildAt(i), text)) {
					int pos = list.getPositionForView(list.getChildAt(i));
					return list.performItemClick(list.getChildAt(i), pos, list.getItemIdAtPosition(pos));
				}
		}
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				if (clickText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}
}
