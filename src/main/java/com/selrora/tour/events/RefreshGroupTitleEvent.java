/*
 * Pairs a group's display name with its ID; RefreshGroupJob posts it from cache, database or
 * server.
 */
package com.selrora.tour.events;

/**
 * 刷新标题
 */
public class RefreshGroupTitleEvent {
    public String title;
    public String group_id;
    public RefreshGroupTitleEvent(String title, String group_id) {
        this.title = title;
        this.group_id = group_id;
    }
}
