// Stand-in for the Rong IM kit's RongIM (io.rong.imkit): the app-facing chat kit over the
// in-memory RongIMClient. Chat screens are the app's own: startConversation (and startGroupChat,
// startCustomerServiceChat) opens com.selrora.tour.ui.ConversationActivity and
// startSubConversationList opens com.selrora.tour.ui.SubConversationListActivity, with the
// extras "conversationType" (ConversationType.getName(), e.g. "group"), "targetId" and "title"
// and the data URI rong://<package>/conversation/<type>?targetId=..&title=.. (for the list:
// rong://<package>/subconversationlist?type=<type>). The kit's ConversationFragment and
// ConversationListFragment (io.rong.imkit.fragment) show these screens' content.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    public static final String EXTRA_CONVERSATION_TYPE = "conversationType";
    public static final String EXTRA_TARGET_ID = "targetId";
    public static final String EXTRA_TITLE = "title";

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    private static RongIM sInstance;

    private boolean mUnreadMessageIcon;
    private Runnable mUnreadWatcher;

    public static synchronized void init(Context context) {
        if (sInstance == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            sInstance = new RongIM();
            RongContext.getInstance().init(app);
        }
    }

    /** Null until init. */
    public static RongIM getInstance() {
        return sInstance;
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, callback);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.getInstance().registerMessageType(type);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        RongContext.getInstance().registerMessageTemplate(provider);
    }

    public void registerConversationTemplate(IContainerItemProvider.ConversationProvider provider) {
        RongContext.getInstance().registerConversationTemplate(provider);
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    /**
     * isCacheUserInfo is ignored in this stub, unlike the kit, where it decides whether user info
     * returned by the provider is cached; here the provider is only stored on RongContext.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongContext.getInstance().mUserInfoProvider = provider;
    }

    /**
     * isCacheGroupInfo is ignored in this stub, unlike the kit, where it decides whether group
     * info returned by the provider is cached; here the provider is only stored on RongContext.
     */
    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        RongContext.getInstance().mGroupInfoProvider = provider;
    }

    public void refreshUserInfoCache(UserInfo info) {
        RongContext.getInstance().putUserInfo(info);
        RongIMClient.getInstance().changed(); // shown conversations and lists redraw
    }

    public void refreshGroupInfoCache(Group group) {
        RongContext.getInstance().getGroupInfoCache().put(group.getId(), group);
        RongIMClient.getInstance().changed(); // shown conversations and lists redraw
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.getInstance().setOnReceiveMessageListener(listener);
    }

    /** Whether conversation lists show unread counts. */
    public void enableUnreadMessageIcon(boolean enable) {
        mUnreadMessageIcon = enable;
    }

    public boolean isUnreadMessageIconEnabled() {
        return mUnreadMessageIcon;
    }

    /** The listener gets the unread total of the given types now and on every change, on the main thread. */
    public void setOnReceiveUnreadCountChangedListener(final OnReceiveUnreadCountChangedListener listener,
                                                       final Conversation.ConversationType... types) {
        final RongIMClient client = RongIMClient.getInstance();
        if (mUnreadWatcher != null) {
            client.removeOnChangeListener(mUnreadWatcher);
        }
        mUnreadWatcher = new Runnable() {
            @Override
            public void run() {
                listener.onMessageIncreased(client.getUnreadCount(types));
            }
        };
        client.addOnChangeListener(mUnreadWatcher);
        new Handler(Looper.getMainLooper()).post(mUnreadWatcher);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = new Uri.Builder().scheme("rong").authority(context.getPackageName()).appendPath("conversation")
                .appendPath(type.getName()).appendQueryParameter(EXTRA_TARGET_ID, targetId)
                .appendQueryParameter(EXTRA_TITLE, title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setClassName(context, "com.selrora.tour.ui.ConversationActivity");
        intent.putExtra(EXTRA_CONVERSATION_TYPE, type.getName());
        intent.putExtra(EXTRA_TARGET_ID, targetId);
        intent.putExtra(EXTRA_TITLE, title);
        start(context, intent);
    }

    public void startGroupChat(Context context, String groupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, groupId, title);
    }

    public void startCustomerServiceChat(Context context, String customerServiceId, String title) {
        startConversation(context, Conversation.ConversationType.CUSTOMER_SERVICE, customerServiceId, title);
    }

    public void startSubConversationList(Context context, Conversation.ConversationType type) {
        Uri uri = new Uri.Builder().scheme("rong").authority(context.getPackageName())
                .appendPath("subconversationlist").appendQueryParameter("type", type.getName()).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setClassName(context, "com.selrora.tour.ui.SubConversationListActivity");
        intent.putExtra(EXTRA_CONVERSATION_TYPE, type.getName());
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
