/*
 * Pairs a Meta block with a SubmitOrderResponse holding the new order's id and price.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta;

import java.io.Serializable;

public class SubmitOrder implements Serializable {

    public Meta meta;
    public SubmitOrderResponse response;

    @Override
    public String toString() {
        return "SubmitOrder{" +
                "meta=" + meta +
                ", response=" + response +
                '}';
    }
}
