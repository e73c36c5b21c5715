/*
 * Event carrying the new unread count to its subscribers.
 */
package com.selrora.tour;

/**
 * Event bus, 当未读count有变化的时候
 *
 */
public class UnreadCountChangedEvent {
    public int mUnreadCount;

    public UnreadCountChangedEvent(int c) {
        mUnreadCount = c;
    }
}
