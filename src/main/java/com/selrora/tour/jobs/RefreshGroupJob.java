/*
 * Refreshes a chat group's title and status and reports each through EventBus. Unless onlyStatus
 * is set, onRun looks up the title in order: the RongContext group cache, then the local
 * RongObject store, then the userinformation endpoint, whose result is saved before the title
 * event goes out. The status step then runs: a stored CHAT_END status is posted as it is, and any
 * other or missing status is fetched from the chat status endpoint, stored and posted. A thrown
 * error ends the job without a retry.
 */
package com.selrora.tour.jobs;

import com.selrora.tour.App;
import com.selrora.tour.bean.ChatStatus;
import com.selrora.tour.bean.RcimInfo;
import com.selrora.tour.bean.RongGroupObject;
import com.selrora.tour.bean.RongObject;
import com.selrora.tour.db.RongGroupObjectUtils;
import com.selrora.tour.db.RongObjectUtils;
import com.selrora.tour.events.RefreshGroupStatusEvent;
import com.selrora.tour.events.RefreshGroupTitleEvent;
import com.selrora.tour.util.LogUtils;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.zhy.http.okhttp.request.OkHttpRequest;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.Group;

import java.util.HashMap;
import java.util.Map;

public class RefreshGroupJob extends Job {

    private static final String TAG = RefreshGroupJob.class.getSimpleName();

    private String group_id;
    private boolean onlyStatus;
    private RongObjectUtils mRongObjectUtils;
    private RongGroupObjectUtils mRongGroupObjectUtils;

    protected RefreshGroupJob() {
        super(new Params(2));
    }

    /**
     * Refreshes both the title and the status.
     */
    public RefreshGroupJob(String gid) {
        this();
        this.onlyStatus = false;
        this.group_id = gid;
        mRongObjectUtils = new RongObjectUtils();
        mRongGroupObjectUtils = new RongGroupObjectUtils();
    }

    /**
     * With onlyStatus set to true, the title lookup is skipped and only the status step runs.
     */
    public RefreshGroupJob(String gid, boolean onlyStatus) {
        this();
        this.onlyStatus = onlyStatus;
        this.group_id = gid;
        mRongObjectUtils = new RongObjectUtils();
        mRongGroupObjectUtils = new RongGroupObjectUtils();
    }


    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        if (!onlyStatus) {
            // A cache hit posts the title with no database or network access.
            Group result = RongContext.getInstance().getGroupInfoCache().get(group_id);
            if (result == null) {
                // The second source is the locally stored object for this group ID.
                RongObject object = mRongObjectUtils.findRongObjectById(group_id);
                if (object != null) {
                    EventBus.getDefault().post(new RefreshGroupTitleEvent(object.getName(), object.getId()));
                } else {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id", group_id);
                    LogUtils.e(TAG, "https://rest.app.example/v1.1/rcim/userinformation" + params.toString());
                    RcimInfo res = new OkHttpRequest
                            .Builder()
                            .url("https://rest.app.example/v1.1/rcim/userinformation")
                            .headers(App.getApp().getHttpHeaders())
                            .params(params)
                            .get(RcimInfo.class);
                    LogUtils.e(TAG, String.valueOf(res));
                    if (res != null) {
                        if (res.meta != null && res.meta.code == 200 && res.response != null) {
                            LogUtils.e(res.response.id);
                            LogUtils.e(res.response.name);
                            LogUtils.e(res.response.avatar_url);
                            RongObject ro = new RongObject(group_id, res.response.name, res.response.avatar_url);
                            mRongObjectUtils.updateOrInsert(ro);
                            // The event uses the name and id from the response, while the stored
                            // object uses group_id.
                            EventBus.getDefault().post(new RefreshGroupTitleEvent(res.response.name, res.response.id));
                        }
                    }
                }
            } else {
                EventBus.getDefault().post(new RefreshGroupTitleEvent(result.getName(), result.getId()));
            }
        }

        // 已结束的聊天直接使用本地状态，否则向服务器查询
        RongGroupObject gobject = mRongGroupObjectUtils.findRongGroupObjectById(group_id);
        if (gobject != null && gobject.getStatus().equals("CHAT_END")) {
            EventBus.getDefault().post(new RefreshGroupStatusEvent(gobject.getStatus(), group_id));
        }
        // Exactly one of the two status blocks runs, because their conditions are complements: no
        // stored object or a non-CHAT_END status leads here.
        if (gobject == null || !gobject.getStatus().equals("CHAT_END")) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("group_id", group_id);
            LogUtils.e(TAG, "https://rest.app.example/v1.1/chat/status" + params.toString());
            ChatStatus res = new OkHttpRequest
                    .Builder()
                    .url("https://rest.app.example/v1.1/chat/status")
                    .headers(App.getApp().getHttpHeaders())
                    .params(params)
                    .get(ChatStatus.class);
            LogUtils.e(TAG, String.valueOf(res));
            if (res != null) {
                if (res.meta != null && res.meta.code == 200 && res.response != null) {
                    // Storing the fetched status means that once the server reports CHAT_END,
                    // later runs answer from the local store without a request.
                    RongGroupObject go = new RongGroupObject(group_id, "", res.response.status);
                    mRongGroupObjectUtils.updateOrInsert(go);
                    EventBus.getDefault().post(new RefreshGroupStatusEvent(res.response.status, group_id));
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
