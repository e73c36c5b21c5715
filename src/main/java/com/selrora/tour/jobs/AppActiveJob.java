/*
 * Background job that reports the current local time to the app-active endpoint and announces the
 * result when the reply grants coins. onRun sends a POST with the shared HTTP headers. Only a
 * reply with meta code 200 and add_coin above zero leads to two EventBus posts: the description
 * text, then the new coin balance. A thrown error ends the job without a retry.
 */
package com.selrora.tour.jobs;

import com.selrora.tour.App;
import com.selrora.tour.bean.AppActiveModel;
import com.selrora.tour.events.AppActiveEvent;
import com.selrora.tour.events.RefreshCoinEvent;
import com.selrora.tour.util.LogUtils;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.zhy.http.okhttp.request.OkHttpRequest;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AppActiveJob extends Job {

    private static final String TAG = AppActiveJob.class.getSimpleName();

    public AppActiveJob() {
        // Queues the job with priority 2.
        super(new Params(2));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        // The format uses the device's default time zone, and HH is the 24-hour clock, so 2 PM is
        // sent as 14.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        Map<String, String> params = new HashMap<String, String>();
        params.put("time", df.format(new Date()));
        LogUtils.e(TAG, "https://rest.app.example/v1.1/app/active" + params.toString());
        AppActiveModel result = new OkHttpRequest
                .Builder()
                .url("https://rest.app.example/v1.1/app/active")
                .headers(App.getApp().getHttpHeaders())
                .params(params)
                .post(AppActiveModel.class);
        LogUtils.e(TAG, String.valueOf(result));
        if (result != null) {
            if (result.meta != null && result.meta.code == 200 && result.response != null && result.response.add_coin > 0) {
                try {
                    // Waits one second before posting; if the sleep is interrupted, the
                    // interruption is ignored and both posts still happen.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                // The description event is posted before the coin refresh.
                EventBus.getDefault().post(new AppActiveEvent(result.response.description));
                EventBus.getDefault().post(new RefreshCoinEvent(result.response.coin));
            }
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Returning false means a thrown exception ends the job and it is not run again.
        return false;
    }
}
