package com.selrora.tour;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selrora.tour.bean.LoginResult;
import com.selrora.tour.constant.AccountData;
import com.selrora.tour.util.LoginManager;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.PrintStream;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;

/** What the tests share: the backend stand-in on ports 80/443, and waiting on the main looper like a user would. */
public final class Host {

	private static BackendServer server;
	/** What the server printed, e.g. the "SMS to <mobile>: <code>" lines an SMS gateway would deliver. */
	private static final StringBuilder serverLog = new StringBuilder();

	private static boolean started;
	private static App lastApp;

	/** Starts the backend once; each test is a new process of the app, so statics that outlive an Application are reset. */
	public static synchronized void startBackend() throws Exception {
		java.lang.reflect.Field api = com.selrora.tour.util.WeiXinUtils.class.getDeclaredField("api");
		api.setAccessible(true);
		api.set(null, null);
		App.mSimulationLocationLat = App.mSimulationLocationLng = App.mLocationLat = App.mLocationLng = 0.0;
		if (lastApp != null && lastApp != App.getApp()) {
			// the previous process: its jobs stop, its answers still on the way are drained
			lastApp.getJobManager().stop();
			com.squareup.okhttp.Dispatcher calls = com.zhy.http.okhttp.OkHttpClientManager.getInstance().getOkHttpClient().getDispatcher();
			for (long end = System.currentTimeMillis() + 5000; calls.getRunningCallCount() > 0 && System.currentTimeMillis() < end; )
				Thread.sleep(10);
			try {
				shadowOf(Looper.getMainLooper()).idle();
			} catch (RuntimeException previousProcess) {
				// an answer handled by a screen of the previous process, whose context is gone
			}
			// a new process has a new event bus (the old one's deliveries to the main thread stall once a test ends with
			// one pending), and App.onCreate's RongCloudEvent.init kept the previous process's instance, a static
			java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
			bus.setAccessible(true);
			bus.set(null, null);
			java.lang.reflect.Field rong = RongCloudEvent.class.getDeclaredField("mRongCloudInstance");
			rong.setAccessible(true);
			rong.set(null, null);
			RongCloudEvent.init(App.getApp());
			RongCloudEvent.getInstance().setOtherListener();
		}
		lastApp = App.getApp();
		if (started) return;
		started = true;
		PrintStream console = System.out;
		System.setOut(new PrintStream(console, true) {
			@Override
			public void println(String line) {
				synchronized (serverLog) {
					serverLog.append(line).append('\n');
				}
				console.println(line);
			}
		});
		try {
			server = BackendServer.start(80, 443, BackendServer.sslFromSystemKeyStore());
			Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		} catch (java.net.BindException e) {
			// already started by a test class of another Robolectric sandbox (its own copy of this class)
			server = null;
		}
	}

	/** Coins on the server's account of a Chinese mobile (+86, as the login screen sends it), as a purchase would have given them: a test's own paid state. */
	public static void credit(String mobile, int add, String type, String typeCn) {
		backend.Coins.give(server, "+86" + mobile, add, type, typeCn);
	}

	/** The last code the server sent by SMS to this mobile. */
	public static String smsCode(String mobile) {
		String log;
		synchronized (serverLog) {
			log = serverLog.toString();
		}
		Matcher m = Pattern.compile("SMS to " + Pattern.quote(mobile) + ": (\\d+)").matcher(log);
		String code = null;
		while (m.find()) code = m.group(1);
		return code;
	}

	/** A user signed up on the server (code read from its SMS log) and logged in on the app as LoginActivity stores it. */
	public static void signUpAndLogIn(String mobile, String password) throws Exception {
		OkHttpClient client = new OkHttpClient();
		String base = "https://rest.travelapp.example/v1.1/user/";
		client.newCall(new Request.Builder().url(base + "mobile-auth").post(new FormEncodingBuilder()
				.add("mobile", mobile).add("action", "signup").build()).build()).execute().body().string();
		String body = client.newCall(new Request.Builder().url(base + "local-signup").post(new FormEncodingBuilder()
				.add("login", mobile).add("password", password).add("nickname", "tester")
				.add("mobile_authcode", smsCode(mobile)).build()).build()).execute().body().string();
		LoginResult result = new Gson().fromJson(body, LoginResult.class);
		LoginManager.saveToDisk(App.getApp(), result.response);
		LoginManager.saveToSP(App.getApp(), mobile, result.response.authCode, true);
		AccountData.getInstance().setLoginRes(result.response);
	}

	/** Runs the main looper until the condition holds, for at most 15 s; the device's clock moves on with the waiting, as on a phone. */
	public static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		}
	}

	/** The texts of the shown views of the activity, one per line. */
	public static String screenText(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}
}
