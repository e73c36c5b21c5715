/*
 * Has no fields; receiving an instance is the whole message.
 */
package com.selrora.tour.events;

/**
 * 退出聊天通知
 */
public class CloseChatEvent {
    public CloseChatEvent() {
    }
}
