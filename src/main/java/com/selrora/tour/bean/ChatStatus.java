/*
 * Serializable chat status envelope holding a Meta3 header and a ChatStatusResponse body, both
 * printed by toString.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta3;

import java.io.Serializable;

public class ChatStatus implements Serializable {

    public Meta3 meta;
    public ChatStatusResponse response;

    @Override
    public String toString() {
        return "ChatStatus{" +
                "meta=" + meta +
                ", response=" + response +
                '}';
    }
}
