/*
 * Holds no state, so any instance signals the same thing.
 */
package com.selrora.tour.events;

/**
 * 刚刚登录
 */
public class JustLoginEvent {

    public JustLoginEvent() {
    }
}
