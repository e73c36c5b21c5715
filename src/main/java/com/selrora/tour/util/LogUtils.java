/*
 * Wraps android.util.Log so every call is dropped while the public static isDebug flag is false.
 * Each method passes msg through String.valueOf, so a null message logs as "null" instead of
 * failing.
 */
package com.selrora.tour.util;

import android.util.Log;

/**
 * Log wrapper over android.util.Log. Nothing is logged until isDebug is set (App.onCreate sets
 * it to true).
 */
public class LogUtils {

    public static boolean isDebug = false;

    /**
     * Used only by the one-argument e(msg); the other methods take the caller's tag or the class's
     * simple name.
     */
    private static final String TAG = "selrora";

    public static void e(String msg) {
        if (isDebug)
            Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (isDebug)
            Log.e(tag, String.valueOf(msg));
    }

    public static void e(Class<?> clazz, String msg) {
        if (isDebug)
            Log.e(clazz.getSimpleName(), String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (isDebug)
            Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (isDebug)
            Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        if (isDebug)
            Log.v(tag, String.valueOf(msg));
    }
}
