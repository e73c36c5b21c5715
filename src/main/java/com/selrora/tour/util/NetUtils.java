/*
 * Sends Volley string requests through a single queue created lazily on the Application context,
 * and checks connectivity. Every public request method builds an AppStringRequest, which adds the
 * app's headers, passes form params for POST and decodes the body. The request then goes through
 * add, which tags it when a tag is given. Callers hear back only through the Volley listeners.
 */
package com.selrora.tour.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selrora.tour.App;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley string requests on one app-wide queue, each sending the app's headers
 * (App.getHttpHeaders()), and the connectivity check.
 */
public class NetUtils {

    private static RequestQueue mRequestQueue;

    /**
     * synchronized so two first calls on different threads don't build two queues; building it on
     * the Application context keeps the queue from holding an Activity.
     */
    private static synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(App.getApp());
        }
        return mRequestQueue;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void getStringReq(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        getStringReq(null, url, listener, errorListener);
    }

    public static void getStringReq(String tag, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        add(tag, new AppStringRequest(Request.Method.GET, url, null, listener, errorListener));
    }

    public static void postStringReq(String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        add(null, new AppStringRequest(Request.Method.POST, url, params, listener, errorListener));
    }

    /**
     * A POST without parameters, tagged with tag.
     */
    public static void postStringReq(String tag, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        add(tag, new AppStringRequest(Request.Method.POST, url, null, listener, errorListener));
    }

    private static void add(String tag, Request<String> request) {
        // A tag lets requests be cancelled together with Volley's cancelAll(tag); untagged
        // requests can't be cancelled that way.
        if (tag != null)
            request.setTag(tag);
        getRequestQueue().add(request);
    }

    private static class AppStringRequest extends StringRequest {

        private final Map<String, String> mParams;

        AppStringRequest(int method, String url, Map<String, String> params,
                         Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            mParams = params;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // Headers are read when the request is sent, so a change to App's headers also reaches
            // requests still waiting in the queue.
            return App.getApp().getHttpHeaders();
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Null for GET and for the POST that takes only a tag; Volley then builds no body from
            // params.
            return mParams;
        }

        /**
         * The body is read as UTF-8 unless the response names another charset.
         */
        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String parsed;
            try {
                // parseCharset gives the charset named in Content-Type, or UTF-8 when none is
                // named; an unknown name throws and the body falls back to the platform default
                // charset.
                parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                parsed = new String(response.data);
            }
            // The response's cache headers decide how long Volley's cache keeps this entry.
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        }
    }
}
