/*
 * Pairs a Meta block with a WxCoinOrderResponse of order fields; toString nests the response's own
 * text.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta;

import java.io.Serializable;

public class WxCoinOrder implements Serializable {

    public Meta meta;
    public WxCoinOrderResponse response;

    @Override
    public String toString() {
        return "WxCoinOrder{" +
                "meta=" + meta +
                ", response=" + response +
                '}';
    }
}
