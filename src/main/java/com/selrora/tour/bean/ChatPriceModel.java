/*
 * Pairs a Meta3 header with a ChatPriceRes body. The only constructor sets both, so there is no
 * no-argument constructor, though the fields stay public.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta3;

import java.io.Serializable;

public class ChatPriceModel implements Serializable {
    public Meta3 meta;
    public ChatPriceRes response;

    public ChatPriceModel(Meta3 meta, ChatPriceRes response) {
        this.meta = meta;
        this.response = response;
    }

    @Override
    public String toString() {
        return "ChatPriceModel{" +
                "meta=" + meta +
                ", response=" + response +
                '}';
    }
}
