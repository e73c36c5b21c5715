// Stand-in for the umeng analytics SDK (com.umeng.analytics.MobclickAgent): analytics is not
// collected here, so every call does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
