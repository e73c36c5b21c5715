/*
 * Pairs a chat status string with its group ID; RefreshGroupJob posts it from local or server
 * status.
 */
package com.selrora.tour.events;

/**
 * 刷新群组状态
 */
public class RefreshGroupStatusEvent {
    public String status;
    public String group_id;
    public RefreshGroupStatusEvent(String status, String group_id) {
        this.status = status;
        this.group_id = group_id;
    }
}
