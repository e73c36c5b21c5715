// Stand-in for the Rong IM kit's RongContext (io.rong.imkit): the kit's state beside the client:
// the message and conversation templates registered, the user and group info caches and the
// providers that fill them.
package io.rong.imkit;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.GroupConversationProvider;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imkit.widget.provider.VoiceMessageItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class RongContext {
    private static RongContext sInstance;

    private Context mContext;
    private final Map<Class<?>, IContainerItemProvider.MessageProvider> mMessageTemplates = new HashMap<>();
    private final Map<String, IContainerItemProvider.ConversationProvider> mConversationTemplates = new HashMap<>();
    private final Map<String, UserInfo> mUserInfoCache = Collections.synchronizedMap(new HashMap<String, UserInfo>());
    RongIM.UserInfoProvider mUserInfoProvider;
    RongIM.GroupInfoProvider mGroupInfoProvider;

    public static synchronized RongContext getInstance() {
        if (sInstance == null) {
            sInstance = new RongContext();
        }
        return sInstance;
    }

    void init(Context context) {
        mContext = context;
    }

    /** Group id to Group: groups joined and group info given to the kit. */
    public Map<String, Group> getGroupInfoCache() {
        return RongIMClient.getInstance().getGroups();
    }

    synchronized void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        mMessageTemplates.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    synchronized void registerConversationTemplate(IContainerItemProvider.ConversationProvider provider) {
        mConversationTemplates.put(provider.getClass().getAnnotation(ConversationProviderTag.class).conversationType(), provider);
    }

    /** The template for a content type; text, image and voice have built-in ones. Null if none. */
    public synchronized IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        IContainerItemProvider.MessageProvider p = mMessageTemplates.get(type);
        // Text, image and voice templates are created here on first request and then kept, whereas
        // the Rong kit registers its built-in templates when it starts; any other type that was
        // never registered gives null here.
        if (p == null) {
            if (type == TextMessage.class) {
                p = new TextMessageItemProvider();
            } else if (type == ImageMessage.class) {
                p = new ImageMessageItemProvider();
            } else if (type == VoiceMessage.class) {
                p = new VoiceMessageItemProvider(mContext);
            } else {
                return null;
            }
            mMessageTemplates.put(type, p);
        }
        return p;
    }

    public synchronized IContainerItemProvider.ConversationProvider getConversationTemplate(String conversationType) {
        IContainerItemProvider.ConversationProvider p = mConversationTemplates.get(conversationType);
        // Any conversation type that was never registered gets a GroupConversationProvider here,
        // kept for that type, whereas the Rong kit registers a template for each conversation type
        // it supports.
        if (p == null) {
            p = new GroupConversationProvider();
            mConversationTemplates.put(conversationType, p);
        }
        return p;
    }

    public UserInfo getUserInfo(String userId) {
        UserInfo info = mUserInfoCache.get(userId);
        if (info == null && mUserInfoProvider != null && userId != null) {
            info = mUserInfoProvider.getUserInfo(userId);
            if (info != null) {
                mUserInfoCache.put(userId, info);
            }
        }
        return info;
    }

    public Group getGroupInfo(String groupId) {
        Group group = getGroupInfoCache().get(groupId);
        if (group == null && mGroupInfoProvider != null && groupId != null) {
            group = mGroupInfoProvider.getGroupInfo(groupId);
            if (group != null) {
                getGroupInfoCache().put(groupId, group);
            }
        }
        return group;
    }

    void putUserInfo(UserInfo info) {
        mUserInfoCache.put(info.getUserId(), info);
    }
}
