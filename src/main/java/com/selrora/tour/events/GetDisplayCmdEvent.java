/*
 * Field-less marker class; its type alone is what subscribers match on.
 */
package com.selrora.tour.events;

/**
 * 获取显示参数
 */
public class GetDisplayCmdEvent {
    public GetDisplayCmdEvent() {
    }
}
