/*
 * Carries a single group ID in a public field set at construction.
 */
package com.selrora.tour.events;

/**
 * 开始评价事件
 */
public class StartRateEvent {
    public String group_id;

    public StartRateEvent(String group_id) {
        this.group_id = group_id;
    }
}
