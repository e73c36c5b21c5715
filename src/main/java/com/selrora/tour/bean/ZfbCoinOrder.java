/*
 * Pairs a Meta block with a ZfbCoinOrderResponse of order fields; toString nests the response's
 * own text.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta;

import java.io.Serializable;

public class ZfbCoinOrder implements Serializable {

    public Meta meta;
    public ZfbCoinOrderResponse response;

    @Override
    public String toString() {
        return "ZfbCoinOrder{" +
                "meta=" + meta +
                ", response=" + response +
                '}';
    }
}
