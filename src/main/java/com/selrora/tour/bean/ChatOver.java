/*
 * Serializable envelope for the end of a chat, holding a Meta3 header and a ChatOverResponse body.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta3;

import java.io.Serializable;

public class ChatOver implements Serializable {

    public Meta3 meta;
    public ChatOverResponse response;

    @Override
    public String toString() {
        return "ChatOver{" +
                "meta=" + meta +
                ", response=" + response +
                '}';
    }
}
