/*
 * Carries no data; only the event type reaches its subscribers.
 */
package com.selrora.tour.events;

/**
 * 需要连接融云
 */
public class NeedConnectRongEvent {
    public NeedConnectRongEvent() {
    }
}
