// Stand-in for the Rong IM SDK's Message (io.rong.imlib.model): one message of a conversation.
package io.rong.imlib.model;

/**
 * Every field is fixed at construction, unlike the SDK's Message, which has setters and also
 * tracks sent and received status.
 */
public class Message {
    public enum MessageDirection { SEND, RECEIVE }

    private final Conversation.ConversationType mConversationType;
    private final String mTargetId;
    private final int mMessageId;
    private final String mSenderUserId;
    private final MessageDirection mDirection;
    private final MessageContent mContent;
    private final long mSentTime;

    public Message(Conversation.ConversationType type, String targetId, int messageId, String senderUserId,
                   MessageDirection direction, MessageContent content, long sentTime) {
        mConversationType = type;
        mTargetId = targetId;
        mMessageId = messageId;
        mSenderUserId = senderUserId;
        mDirection = direction;
        mContent = content;
        mSentTime = sentTime;
    }

    public Conversation.ConversationType getConversationType() {
        return mConversationType;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public int getMessageId() {
        return mMessageId;
    }

    public String getSenderUserId() {
        return mSenderUserId;
    }

    public MessageDirection getMessageDirection() {
        return mDirection;
    }

    public MessageContent getContent() {
        return mContent;
    }

    public long getSentTime() {
        return mSentTime;
    }
}
