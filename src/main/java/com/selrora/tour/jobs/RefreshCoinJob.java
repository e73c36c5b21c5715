/*
 * Reads the profile endpoint with the shared HTTP headers and, on a 200 reply, posts the profile's
 * coin value as a RefreshCoinEvent. It sends no parameters, and a thrown error is not retried.
 */
package com.selrora.tour.jobs;

import com.selrora.tour.App;
import com.selrora.tour.bean.PrefileModel;
import com.selrora.tour.events.RefreshCoinEvent;
import com.selrora.tour.util.LogUtils;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.zhy.http.okhttp.request.OkHttpRequest;

import de.greenrobot.event.EventBus;

/**
 * 刷新用户金币数
 */
public class RefreshCoinJob extends Job {

    private static final String TAG = RefreshCoinJob.class.getSimpleName();

    public RefreshCoinJob() {
        // Uses queue priority 2, the same as the other jobs here.
        super(new Params(2));
    }


    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        LogUtils.e(TAG, "https://rest.app.example/v1.1/profile/view");
        PrefileModel result = new OkHttpRequest
                .Builder()
                .url("https://rest.app.example/v1.1/profile/view")
                .headers(App.getApp().getHttpHeaders())
                .get(PrefileModel.class);
        LogUtils.e(TAG, String.valueOf(result));
        if (result != null) {
            LogUtils.e("PrefileResult result=" + result.toString());
            if (result.meta != null && result.meta.code == 200 && result.response != null) {
                // Only the coin from the nested profile object is passed on; the rest of the reply
                // is used only for logging.
                EventBus.getDefault().post(new RefreshCoinEvent(result.response.profile.coin));
            }
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
