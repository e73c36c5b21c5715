/*
 * Holds a group ID and a group name in public fields that the constructor sets once.
 */
package com.selrora.tour.events;

/**
 * 开始聊天事件
 */
public class OpenNewChatEvent {
    public String mGroupID;
    public String mGroupName;
    public OpenNewChatEvent(String mGroupID, String mGroupName) {
        this.mGroupID = mGroupID;
        this.mGroupName = mGroupName;
    }
}
