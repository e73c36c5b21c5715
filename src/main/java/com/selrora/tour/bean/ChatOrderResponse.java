/*
 * Order result with task_id defaulting to 0 and both group fields to empty strings, so a field
 * that is never set reads as empty rather than null.
 */
package com.selrora.tour.bean;

import java.io.Serializable;

public class ChatOrderResponse implements Serializable {
	public int task_id = 0;
    public String group_id = "";
    public String group_name = "";


    @Override
    public String toString() {
        return "ChatStatusResponse{" +
                "task_id='" + task_id + '\'' +
                ", group_id='" + group_id + '\'' +
                ", group_name='" + group_name + '\'' +
                '}';
    }
}
