// Stand-in for the Rong IM SDK's Conversation (io.rong.imlib.model): a chat with one target (a
// user, a group, ...), its title, latest message and unread count.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP, SYSTEM, APP_PUBLIC_SERVICE, PUBLIC_SERVICE, CUSTOMER_SERVICE;

        /** Lower-case name, as used in intents ("group"); valueOf(name.toUpperCase()) gives it back. */
        public String getName() {
            return name().toLowerCase(java.util.Locale.US);
        }
    }

    private final ConversationType mType;
    private final String mTargetId;
    private String mTitle;
    private Message mLatestMessage;
    private int mUnreadCount;

    public Conversation(ConversationType type, String targetId) {
        mType = type;
        mTargetId = targetId;
    }

    public ConversationType getConversationType() {
        return mType;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public String getConversationTitle() {
        return mTitle;
    }

    public void setConversationTitle(String title) {
        mTitle = title;
    }

    public Message getLatestMessage() {
        return mLatestMessage;
    }

    public void setLatestMessage(Message message) {
        mLatestMessage = message;
    }

    public int getUnreadMessageCount() {
        return mUnreadCount;
    }

    public void setUnreadMessageCount(int count) {
        mUnreadCount = count;
    }
}
