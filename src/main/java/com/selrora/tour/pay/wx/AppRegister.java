/*
 * Registers the app with the WeChat SDK each time this receiver gets a broadcast, building the API
 * handle from the receiving context.
 */
package com.selrora.tour.pay.wx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// 将该app注册到微信
		IWXAPI api = WXAPIFactory
				.createWXAPI(context, null);
		api.registerApp("YOUR_WECHAT_APP_ID");

	}
}
