/*
 * Holds discount_cents and discount_percent as strings, so any arithmetic needs parsing first;
 * toString prints them unquoted.
 */
package com.selrora.tour.bean;

import java.io.Serializable;

public class VerifyCouponResponse implements Serializable {

    public String discount_cents;
    public String discount_percent;

    @Override
    public String toString() {
        return "VerifyCouponResponse{" +
                "discount_cents=" + discount_cents +
                ", discount_percent=" + discount_percent +
                '}';
    }
}
