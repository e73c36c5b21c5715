/*
 * Sends GET and POST requests through one shared loopj AsyncHttpClient, turning the caller's
 * header map into a Header array with toHeaders. Results reach the caller only through the given
 * response handler, asynchronously.
 */
package com.selrora.tour.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.util.Map;

/**
 * loopj AsyncHttpClient calls. Only the headers the caller gives are sent.
 */
public class HttpUtil {

    /**
     * One client serves every call, so any client-wide setting made on it applies to all requests.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, AsyncHttpResponseHandler handler) {
        client.get(url, handler);
    }

    public static void get(String url, Map<String, String> headers, AsyncHttpResponseHandler handler) {
        get(url, headers, null, handler);
    }

    /**
     * params may be null.
     */
    public static void get(String url, Map<String, String> headers, RequestParams params, AsyncHttpResponseHandler handler) {
        client.get(null, url, toHeaders(headers), params, handler);
    }

    public static void post(String url, Map<String, String> headers, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(null, url, toHeaders(headers), params, null, handler);
    }

    private static Header[] toHeaders(Map<String, String> headers) {
        if (headers == null)
            return null;
        // A null map gives null, meaning no extra headers, and an empty map gives an empty array.
        // Entries keep the map's iteration order, e.g. {"A":"1"} becomes the single header A: 1.
        Header[] result = new Header[headers.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            result[i++] = new BasicHeader(entry.getKey(), entry.getValue());
        }
        return result;
    }
}
