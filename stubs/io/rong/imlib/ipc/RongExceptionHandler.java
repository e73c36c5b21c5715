// Stand-in for the Rong IM SDK's RongExceptionHandler (io.rong.imlib.ipc): logs an uncaught
// exception, then hands it to the handler that was in place before.
package io.rong.imlib.ipc;

import android.content.Context;
import android.util.Log;

public class RongExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler mPrevious;

    public RongExceptionHandler(Context context) {
        mPrevious = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Log.e("RongExceptionHandler", "uncaught in " + thread.getName(), e);
        if (mPrevious != null && mPrevious != this) {
            mPrevious.uncaughtException(thread, e);
        }
    }
}
