/*
 * Wraps the WeChat SDK for login and web page sharing. A single static IWXAPI, created and
 * registered by getIWXAPI, carries every request, and the two share paths read that field
 * directly, so getIWXAPI must run before sharing. wechatShare sends at once with the caller's
 * bitmap. wechatShare1 parks its arguments in static fields and copies them into a new bitmapTask,
 * which downloads a thumbnail in the background and sends from onPostExecute.
 */
package com.selrora.tour.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WeiXinUtils {
	private final static String TAG = WeiXinUtils.class.getSimpleName();
	private final static String APP_ID = "YOUR_WECHAT_APP_ID";
	private final static String APPP_SECRET = "YOUR_WECHAT_APP_SECRET";
	private static IWXAPI api;

	/**
	 * Creates and registers the API once; later calls ignore the context passed and return the
	 * same instance.
	 */
	public static IWXAPI getIWXAPI(Context mContext) {
		if (api == null) {
			api = WXAPIFactory.createWXAPI(mContext, APP_ID, true);
			api.registerApp(APP_ID);
		}
		return api;
	}

	public static void loginWeiXin(Context context) {
		// Sends the authorization request only when WeChat is installed and supports the API;
		// otherwise launchWeiXin has already told the user.
		if (launchWeiXin(context)) {
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "1234567";
			req.transaction = "login";
			getIWXAPI(context).sendReq(req);
		}
	}

	/**
	 * Unlike isInstalledWeixin, a failed check here also shows a short toast to the user.
	 */
	public static boolean launchWeiXin(Context context) {
		// check appinstalled
		boolean installed = getIWXAPI(context).isWXAppInstalled() && getIWXAPI(context).isWXAppSupportAPI();
		if (!installed) {
			// if not installed then show the message.
			T.showShort(context, "手机未安装微信，或者版本过低");
			return false;
		}
		return true;
	}

	public static boolean isInstalledWeixin(Context context) {
		boolean installed = getIWXAPI(context).isWXAppInstalled() && getIWXAPI(context).isWXAppSupportAPI();
		return installed;
	}

	public static void wechatShare(int flag, String title, String message, String url, Bitmap bmp) {
		WXWebpageObject webpage = new WXWebpageObject();
		if (url != null) {
			webpage.webpageUrl = url;
		}
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = message;
		msg.setThumbImage(bmp);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "share";
		req.message = msg;
		// Flag 0 posts to a chat session; any other value posts to the timeline.
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	private static String content;
	private static String title;
	private static int flag;
	private static String url;
	private static String bitmapUrl;
	private static Bitmap bitmap;

	public static void wechatShare1(int flag, Bitmap originalBitmap, String descStr, String title, String url,
			String bitmapUrl) {
		if (descStr != null) {
			int oriLength = descStr.length();
			// Descriptions longer than 1024 characters are cut to their first 1024, so 1500
			// characters become 1024.
			if (oriLength >= 1024) {
				descStr = descStr.substring(0, 1024);
			}
		}

		content = descStr;
		WeiXinUtils.title = title;
		WeiXinUtils.flag = flag;
		WeiXinUtils.url = url;
		WeiXinUtils.bitmapUrl = bitmapUrl;
		WeiXinUtils.bitmap = originalBitmap;
		// The task's field initializers copy the static values at construction, so a later call
		// that overwrites them does not change a task already created.
		bitmapTask task = new bitmapTask();
		task.execute(bitmapUrl);
	}

	static class bitmapTask extends AsyncTask<String, Void, Bitmap> {
		private final String content = WeiXinUtils.content;
		private final String title = WeiXinUtils.title;
		private final int flag = WeiXinUtils.flag;
		private final String url = WeiXinUtils.url;
		private final Bitmap bitmap = WeiXinUtils.bitmap;

		@Override
		protected Bitmap doInBackground(String... params) {
			String str = params[0];
			Bitmap picBitmap = getBitmapFromURL(str);

			return picBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = content;
			// A null result, from an empty bitmapUrl or a failed download or decode, falls back to
			// the bitmap passed to wechatShare1.
			if (result == null) {
				msg.setThumbImage(bitmap);
			} else {
				msg.setThumbImage(result);
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = "share";
			req.message = msg;
			req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
		}

	}

	/**
	 * Blocks on the network, so it must run off the main thread, as doInBackground does. Returns
	 * null for an empty src, an IOException or a stream BitmapFactory cannot decode, and
	 * disconnects whenever a connection was opened.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		if (TextUtils.isEmpty(src)) {
			return null;
		}

		Bitmap bitmap = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(src);

			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();

			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
			input.close();
			// 调用网络失败返回bitmap可能为空 null

		} catch (IOException e) {
			e.printStackTrace();
			LogUtils.e(TAG, e.getMessage());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return bitmap;
	}
}
