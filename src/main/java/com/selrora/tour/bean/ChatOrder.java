/*
 * Serializable chat order envelope holding a Meta3 header and a ChatOrderResponse body, both
 * public and printed by toString.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta3;

import java.io.Serializable;

public class ChatOrder implements Serializable {
    public Meta3 meta;
    public ChatOrderResponse response;

    @Override
    public String toString() {
        return "ChatStatus{" +
                "meta=" + meta +
                ", response=" + response +
                '}';
    }
}
