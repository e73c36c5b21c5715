/*
 * Serializable chat status body. Status, group id and name, two text fields and rate default to
 * empty strings, while guide defaults to null and so must be checked before it is read. toString
 * embeds the guide's own toString in quotes.
 */
package com.selrora.tour.bean;

import java.io.Serializable;

public class ChatStatusResponse implements Serializable {
    public String status = "";
    public String group_id = "";
    public String group_name = "";
    public String text1 = "";
    public String text2 = "";
    public String rate = "";
    public ChatStatusGuide guide = null;

    @Override
    public String toString() {
        return "ChatStatusResponse{" +
                "status='" + status + '\'' +
                ", group_id='" + group_id + '\'' +
                ", group_name='" + group_name + '\'' +
                ", text1='" + text1 + '\'' +
                ", text2='" + text2 + '\'' +
                ", rate='" + rate + '\'' +
                ", guide='" + guide + '\'' +
                '}';
    }
}
