/*
 * Wires the app into Rong in two steps: init builds the single instance, and setOtherListener
 * later installs it as the message listener and as the user and group info provider. getInstance
 * returns null until init has run. The providers answer from the local store; on a miss they
 * return null and queue a background job. When that job's result arrives as an EventBus event, the
 * matching onEventMainThread pushes it into Rong's cache. Incoming messages are only inspected and
 * never consumed.
 */
package com.selrora.tour;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.selrora.tour.bean.RongObject;
import com.selrora.tour.db.RongObjectUtils;
import com.selrora.tour.events.GetDisplayCmdEvent;
import com.selrora.tour.events.RongGroupInfoObjectEvent;
import com.selrora.tour.events.RongUserInfoObjectEvent;
import com.selrora.tour.jobs.GetRongUserOrGroupInfoJob;
import com.selrora.tour.jobs.RefreshGroupJob;
import com.selrora.tour.rongext.DisplayMessage;
import com.selrora.tour.rongext.DisplayMessageNone;
import com.selrora.tour.util.LogUtils;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * Rong listeners of the app, set up once in the main process (App.onCreate):
 * <ul>
 * <li>the app's message types DisplayMessage and DisplayMessageNone are registered;</li>
 * <li>names and avatars of users and groups come from the local RongObject store, and a miss
 * fetches them with GetRongUserOrGroupInfoJob, whose events refresh Rong's caches;</li>
 * <li>a display message from the server (either type) means the chat's state changed: the
 * group's status is refreshed with RefreshGroupJob and GetDisplayCmdEvent is posted.</li>
 * </ul>
 */
public class RongCloudEvent implements RongIMClient.OnReceiveMessageListener,
        RongIM.UserInfoProvider, RongIM.GroupInfoProvider {

    /**
     * Tag for the log line written in onReceived.
     */
    private static final String TAG = RongCloudEvent.class.getSimpleName();

    /**
     * Written once by init under the class lock; read without locking by getInstance.
     */
    private static RongCloudEvent mRongCloudInstance;

    /**
     * Built lazily by getRongObjectUtils and shared by both providers.
     */
    private RongObjectUtils mRongObjectUtils;

    /**
     * Private so that only init creates the object. register(this) subscribes the two
     * onEventMainThread methods below.
     */
    private RongCloudEvent() {
        RongIM.registerMessageType(DisplayMessage.class);
        RongIM.registerMessageType(DisplayMessageNone.class);
        EventBus.getDefault().register(this);
    }

    /**
     * Call after RongIM.init; later calls keep the first instance.
     */
    public static void init(Context context) {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // racing threads from both constructing it, which would register the message types and the
        // EventBus subscriber twice.
        if (mRongCloudInstance == null) {
            synchronized (RongCloudEvent.class) {
                if (mRongCloudInstance == null) {
                    mRongCloudInstance = new RongCloudEvent();
                }
            }
        }
    }

    public static RongCloudEvent getInstance() {
        return mRongCloudInstance;
    }

    /**
     * Kept separate from init. The true flags let Rong cache the info the providers return.
     */
    public void setOtherListener() {
        RongIM.setOnReceiveMessageListener(this);
        RongIM.setUserInfoProvider(this, true);
        RongIM.setGroupInfoProvider(this, true);
    }

    /**
     * Every message is looked at; only the two display types start work, and the count of
     * remaining messages is not used. For example, a DisplayMessage whose target is "g1" queues
     * RefreshGroupJob("g1", true) and posts GetDisplayCmdEvent.
     */
    @Override
    public boolean onReceived(Message message, int left) {
        MessageContent content = message.getContent();
        if (content instanceof DisplayMessage || content instanceof DisplayMessageNone) {
            LogUtils.e(TAG, "display message for " + message.getTargetId());
            App.getApp().getJobManager().addJobInBackground(new RefreshGroupJob(message.getTargetId(), true));
            EventBus.getDefault().post(new GetDisplayCmdEvent());
        }
        return false;
    }

    /**
     * On a hit the UserInfo is built from the stored record. On a miss a fetch job is queued and
     * null is returned, so Rong shows no name until the job's event refreshes its cache. The kind
     * passed is 1 here and 2 in getGroupInfo.
     */
    @Override
    public UserInfo getUserInfo(String userId) {
        RongObject object = getRongObjectUtils().findRongObjectById(userId);
        if (object != null) {
            return new UserInfo(object.getId(), object.getName(), toUri(object.getAvatar_url()));
        }
        App.getApp().getJobManager().addJobInBackground(new GetRongUserOrGroupInfoJob(userId, 1));
        return null;
    }

    @Override
    public Group getGroupInfo(String groupId) {
        RongObject object = getRongObjectUtils().findRongObjectById(groupId);
        if (object != null) {
            return new Group(object.getId(), object.getName(), toUri(object.getAvatar_url()));
        }
        App.getApp().getJobManager().addJobInBackground(new GetRongUserOrGroupInfoJob(groupId, 2));
        return null;
    }

    /**
     * Named by the EventBus convention, so it runs on the main thread; events without an object,
     * or before RongIM exists, are ignored.
     */
    public void onEventMainThread(RongUserInfoObjectEvent event) {
        if (RongIM.getInstance() != null && event.object != null) {
            RongIM.getInstance().refreshUserInfoCache(new UserInfo(event.object.getId(),
                    event.object.getName(), toUri(event.object.getAvatar_url())));
        }
    }

    /**
     * Same as the user handler, but refreshes Rong's group cache.
     */
    public void onEventMainThread(RongGroupInfoObjectEvent event) {
        if (RongIM.getInstance() != null && event.object != null) {
            RongIM.getInstance().refreshGroupInfoCache(new Group(event.object.getId(),
                    event.object.getName(), toUri(event.object.getAvatar_url())));
        }
    }

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    private synchronized RongObjectUtils getRongObjectUtils() {
        if (mRongObjectUtils == null) {
            mRongObjectUtils = new RongObjectUtils();
        }
        return mRongObjectUtils;
    }

    /**
     * Null or empty URLs give a null Uri instead of parsing "", so the entry gets no portrait.
     */
    private static Uri toUri(String url) {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url);
    }
}
