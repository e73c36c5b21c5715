package com.selrora.tour.view.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Houses methods that can only be compiled on SDK 16+
 */
@TargetApi(16)
public class SDK16 {

    /**
     * Call only on API 16 or higher; earlier platforms lack postOnAnimation.
     */
    public static void postOnAnimation(View view, Runnable r) {
        view.postOnAnimation(r);
    }

}
