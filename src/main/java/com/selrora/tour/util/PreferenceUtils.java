/*
 * Reads and writes single String, int and boolean values in the app's default SharedPreferences,
 * looking the preferences up again on every call.
 */
package com.selrora.tour.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Values kept in the app's default SharedPreferences.
 */
public class PreferenceUtils {

    public static String getPrefString(Context context, String key, String defaultValue) {
        // defaultValue comes back only when the key is absent.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        // commit writes synchronously and blocks the calling thread, so the value is stored before
        // the method returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static int getPrefInt(Context context, String key, int defaultValue) {
        // A key stored with another type makes getInt throw ClassCastException instead of
        // returning the default.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static void setPrefInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }
}
