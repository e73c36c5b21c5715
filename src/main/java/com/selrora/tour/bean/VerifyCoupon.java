/*
 * Pairs a Meta2 block with a VerifyCouponResponse carrying discount_cents and discount_percent as
 * strings.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta2;

import java.io.Serializable;

public class VerifyCoupon implements Serializable {
    public Meta2 meta;
    public VerifyCouponResponse response;

    @Override
    public String toString() {
        return "VerifyCoupon{" +
                "meta=" + meta +
                ", response=" + response +
                '}';
    }
}
