// Stand-in for okhttp-utils' OkHttpClientManager (com.zhy.http.okhttp): holds the one shared
// OkHttp 2.7.5 client, a Gson for parsing, and a Handler on the main thread for callbacks.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;

import java.net.CookieManager;
import java.net.CookiePolicy;

public class OkHttpClientManager {
    private static OkHttpClientManager sInstance;

    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery;
    private final Gson mGson = new Gson();

    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient();
        mOkHttpClient.setCookieHandler(new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
        mDelivery = new Handler(Looper.getMainLooper());
    }

    public static synchronized OkHttpClientManager getInstance() {
        if (sInstance == null) {
            sInstance = new OkHttpClientManager();
        }
        return sInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public Handler getDelivery() {
        return mDelivery;
    }

    public Gson getGson() {
        return mGson;
    }
}
