/*
 * Uses the same Meta2 header as VerifyCoupon, but its response is a plain string rather than an
 * object.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta2;

import java.io.Serializable;

public class VerifyCoupon2 implements Serializable{
    public Meta2 meta;
    public String response;

    @Override
    public String toString() {
        return "VerifyCoupon2{" +
                "meta=" + meta +
                ", response='" + response +
                '\'' + '}';
    }
}
