// Stand-in for the Rong IM SDK's RongIMClient (io.rong.imlib), with the chat server kept in
// memory: connect accepts a token the app's server issued (non-empty, starting "im-"; the user id
// is the rest of the token), groups joined, conversations and their messages, unread counts.
// Messages from others arrive through receiveMessage (the server's push: a tag and its JSON,
// decoded by the registered type). Callbacks run on the main thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class RongIMClient implements IRongCallback {

    public abstract static class ResultCallback<T> implements IRongCallback {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        /** The token was not one the app's server issued; by default reported as onError. */
        public void onTokenIncorrect() {
            onError(ErrorCode.TOKEN_INCORRECT);
        }

        public void onFail(ErrorCode errorCode) {
            onError(errorCode);
        }
    }

    public abstract static class OperationCallback implements IRongCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    private static RongIMClient sInstance;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Map<String, Class<? extends MessageContent>> mTypes = new HashMap<>();
    private final Map<String, Group> mGroups = Collections.synchronizedMap(new HashMap<String, Group>());
    /**
     * Everything is kept only in memory and is lost with the process; the Rong SDK keeps
     * conversations and messages in a database on the device.
     */
    private final Map<String, Conversation> mConversations = new LinkedHashMap<>();
    private final Map<String, List<Message>> mMessages = new HashMap<>();
    private final List<Runnable> mChangeListeners = new ArrayList<>();
    private OnReceiveMessageListener mReceiveListener;
    private String mUserId;
    private int mNextMessageId = 1;

    private RongIMClient() {
        registerMessageType(TextMessage.class);
        registerMessageType(ImageMessage.class);
        registerMessageType(VoiceMessage.class);
    }

    public static synchronized RongIMClient getInstance() {
        if (sInstance == null) {
            sInstance = new RongIMClient();
        }
        return sInstance;
    }

    /**
     * Works with no earlier init call; the Rong SDK's client must be initialised with the app key
     * before connect.
     */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = getInstance();
        final boolean valid = token != null && token.startsWith("im-") && token.length() > 3;
        synchronized (client) {
            if (valid) {
                client.mUserId = token.substring(3);
            }
        }
        client.mMain.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (valid) {
                    callback.onSuccess(token.substring(3));
                } else {
                    callback.onTokenIncorrect();
                }
            }
        });
        client.changed();
        return client;
    }

    public synchronized void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type + " has no @MessageTag");
        }
        mTypes.put(tag.value(), type);
    }

    public synchronized String getCurrentUserId() {
        return mUserId;
    }

    /**
     * Clears all groups, conversations and messages; the SDK's logout only disconnects and keeps
     * the user's stored history on the device.
     */
    public synchronized void logout() {
        mUserId = null;
        mGroups.clear();
        mConversations.clear();
        mMessages.clear();
        changed();
    }

    public void joinGroup(String groupId, String groupName, final OperationCallback callback) {
        final ErrorCode error;
        synchronized (this) {
            if (mUserId == null) {
                error = ErrorCode.NOT_CONNECTED;
            } else if (groupId == null || groupId.isEmpty()) {
                error = ErrorCode.PARAMETER_ERROR;
            } else {
                error = null;
                mGroups.put(groupId, new Group(groupId, groupName, null));
                conversation(Conversation.ConversationType.GROUP, groupId).setConversationTitle(groupName);
            }
        }
        changed();
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (error == null) {
                    callback.onSuccess();
                } else {
                    callback.onError(error);
                }
            }
        });
    }

    /** Groups joined, and group names the kit was given; keyed by group id. */
    public Map<String, Group> getGroups() {
        return mGroups;
    }

    public synchronized List<Conversation> getConversationList(Conversation.ConversationType... types) {
        List<Conversation> list = new ArrayList<>();
        for (Conversation c : mConversations.values()) {
            if (types.length == 0 || contains(types, c.getConversationType())) {
                list.add(c);
            }
        }
        Collections.reverse(list);
        return list;
    }

    /** The last count messages of the conversation, oldest first. */
    public synchronized List<Message> getLatestMessages(Conversation.ConversationType type, String targetId, int count) {
        List<Message> all = mMessages.get(key(type, targetId));
        if (all == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(Math.max(0, all.size() - count), all.size()));
    }

    public synchronized int getUnreadCount(Conversation.ConversationType... types) {
        int count = 0;
        for (Conversation c : getConversationList(types)) {
            count += c.getUnreadMessageCount();
        }
        return count;
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        synchronized (this) {
            Conversation c = mConversations.get(key(type, targetId));
            if (c == null || c.getUnreadMessageCount() == 0) {
                return;
            }
            c.setUnreadMessageCount(0);
        }
        changed();
    }

    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                               final ResultCallback<Message> callback) {
        final Message message;
        final ErrorCode error;
        synchronized (this) {
            if (mUserId == null) {
                error = ErrorCode.NOT_CONNECTED;
            } else if (type == Conversation.ConversationType.GROUP && !mGroups.containsKey(targetId)) {
                error = ErrorCode.NOT_IN_GROUP;
            } else {
                error = null;
            }
            // A sent message is stored and reported as sent at once, and nothing leaves the
            // process; the SDK's send goes through the Rong server and can fail there.
            message = error != null ? null
                    : store(type, targetId, mUserId, Message.MessageDirection.SEND, content);
        }
        if (message != null) {
            changed();
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (error == null) {
                    callback.onSuccess(message);
                } else {
                    callback.onError(error);
                }
            }
        });
        return message;
    }

    /**
     * The server side: a message from senderUserId arrives in the conversation, its body given
     * as the type's tag and its encoded JSON. Returns null for an unknown tag or when no user is
     * connected.
     */
    public Message receiveMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                  String objectName, byte[] data) {
        final Message message;
        synchronized (this) {
            Class<? extends MessageContent> cls = mTypes.get(objectName);
            if (mUserId == null || cls == null) {
                return null;
            }
            MessageContent content;
            try {
                content = cls.getConstructor(byte[].class).newInstance((Object) data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(cls + " cannot be decoded", e);
            }
            // Stored whatever the tag's flag; the SDK keeps on the device only messages whose flag
            // has the persisted bit (1).
            message = store(type, targetId, senderUserId, Message.MessageDirection.RECEIVE, content);
            if ((cls.getAnnotation(MessageTag.class).flag() & 2) != 0) {
                Conversation c = conversation(type, targetId);
                c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
            }
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                OnReceiveMessageListener l = mReceiveListener;
                if (l != null) {
                    // left is always 0 here; the SDK passes how many messages of the batch just
                    // received are still to be delivered.
                    l.onReceived(message, 0);
                }
            }
        });
        changed();
        return message;
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        mReceiveListener = listener;
    }

    /** Runs the listener on the main thread after every change of connection or data. */
    public synchronized void addOnChangeListener(Runnable listener) {
        mChangeListeners.add(listener);
    }

    public synchronized void removeOnChangeListener(Runnable listener) {
        mChangeListeners.remove(listener);
    }

    /** Tells the change listeners that connection or data changed (the kit also calls it when user or group info is refreshed). */
    public void changed() {
        List<Runnable> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(mChangeListeners);
        }
        for (Runnable r : listeners) {
            mMain.post(r);
        }
    }

    private Message store(Conversation.ConversationType type, String targetId, String sender,
                          Message.MessageDirection direction, MessageContent content) {
        Message m = new Message(type, targetId, mNextMessageId++, sender, direction, content, System.currentTimeMillis());
        String key = key(type, targetId);
        List<Message> list = mMessages.get(key);
        if (list == null) {
            list = new ArrayList<>();
            mMessages.put(key, list);
        }
        list.add(m);
        Conversation c = conversation(type, targetId);
        c.setLatestMessage(m);
        mConversations.remove(key);
        mConversations.put(key, c);
        return m;
    }

    private Conversation conversation(Conversation.ConversationType type, String targetId) {
        String key = key(type, targetId);
        Conversation c = mConversations.get(key);
        if (c == null) {
            c = new Conversation(type, targetId);
            mConversations.put(key, c);
        }
        return c;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + "/" + targetId;
    }

    private static boolean contains(Conversation.ConversationType[] types, Conversation.ConversationType type) {
        for (Conversation.ConversationType t : types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }
}
