/*
 * Bundles a list of ChatPriceInfo entries with a group ID and a memo; the constructor keeps the
 * list reference as given and does not copy it.
 */
package com.selrora.tour.events;

import com.selrora.tour.bean.base.ChatPriceInfo;

import java.util.List;

/**
 * 开始聊天通知
 */
public class StartChatPriceListEvent {
    public List<ChatPriceInfo> list;
    public String group_id;
    public String memo;
    public StartChatPriceListEvent(List<ChatPriceInfo> list, String group_id, String memo) {
        this.list = list;
        this.group_id = group_id;
        this.memo = memo;
    }
}
