/*
 * Fetches a display name and an avatar URL for one ID, stores them through RongObjectUtils, and
 * announces the result on EventBus. The type given at construction picks the event: 1 posts a
 * RongUserInfoObjectEvent and 2 posts a RongGroupInfoObjectEvent. Both branches send the ID as a
 * GET parameter to the same userinformation endpoint, and any other type does nothing. In each
 * branch the record is stored before the event is posted. A thrown error ends the job without a
 * retry.
 */
package com.selrora.tour.jobs;

import com.selrora.tour.App;
import com.selrora.tour.bean.RcimInfo;
import com.selrora.tour.bean.RongObject;
import com.selrora.tour.db.RongObjectUtils;
import com.selrora.tour.events.RongGroupInfoObjectEvent;
import com.selrora.tour.events.RongUserInfoObjectEvent;
import com.selrora.tour.util.LogUtils;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.zhy.http.okhttp.request.OkHttpRequest;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取用户或群组的头像昵称
 */
public class GetRongUserOrGroupInfoJob extends Job {

    private static final String TAG = GetRongUserOrGroupInfoJob.class.getSimpleName();

    private String id;
    private RongObjectUtils mRongObjectUtils;
    public int type;

    /**
     * Sets only the queue priority; the public constructor calls this one first and then fills in
     * the fields.
     */
    protected GetRongUserOrGroupInfoJob() {
        super(new Params(2));
    }

    /**
     * Each job gets its own RongObjectUtils instance.
     */
    public GetRongUserOrGroupInfoJob(String id, int type) {
        this();
        this.id = id;
        this.type = type;
        mRongObjectUtils = new RongObjectUtils();
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        if (type == 1) {
            Map<String, String> params = new HashMap<String, String>();
            // Concatenating an empty string turns a null id into the text "null" rather than
            // failing.
            params.put("id", id + "");
            LogUtils.e(TAG, "https://rest.app.example/v1.1/rcim/userinformation" + params.toString());
            RcimInfo result = new OkHttpRequest
                    .Builder()
                    .url("https://rest.app.example/v1.1/rcim/userinformation")
                    .headers(App.getApp().getHttpHeaders())
                    .params(params)
                    .get(RcimInfo.class);
            LogUtils.e(TAG, String.valueOf(result));
            if (result != null) {
                // A null body, missing meta, a non-200 code or a null response all end this branch
                // without storing or posting anything.
                if (result.meta != null && result.meta.code == 200 && result.response != null) {
                    LogUtils.e(result.response.id);
                    LogUtils.e(result.response.name);
                    LogUtils.e(result.response.avatar_url);
                    // The object is built from the requested id, not from the id in the response.
                    RongObject ro = new RongObject(id, result.response.name, result.response.avatar_url);
                    mRongObjectUtils.updateOrInsert(ro);
                    EventBus.getDefault().post(new RongUserInfoObjectEvent(ro));
                }
            }
        } else if (type == 2) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", id + "");
            LogUtils.e(TAG, "https://rest.app.example/v1.1/rcim/userinformation" + params.toString());
            RcimInfo result = new OkHttpRequest
                    .Builder()
                    .url("https://rest.app.example/v1.1/rcim/userinformation")
                    .headers(App.getApp().getHttpHeaders())
                    .params(params)
                    .get(RcimInfo.class);
            LogUtils.e(TAG, String.valueOf(result));
            if (result != null) {
                if (result.meta != null && result.meta.code == 200 && result.response != null) {
                    LogUtils.e(result.response.id);
                    LogUtils.e(result.response.name);
                    LogUtils.e(result.response.avatar_url);
                    RongObject ro = new RongObject(id, result.response.name, result.response.avatar_url);
                    // The storage step is the same as in the user branch; only the posted event
                    // type differs.
                    mRongObjectUtils.updateOrInsert(ro);
                    EventBus.getDefault().post(new RongGroupInfoObjectEvent(ro));
                }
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
