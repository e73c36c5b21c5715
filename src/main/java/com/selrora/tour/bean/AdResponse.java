/*
 * Serializable response envelope holding a Meta header and an AdContent body, both public and
 * printed together by toString.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta;

import java.io.Serializable;

public class AdResponse implements Serializable {
    public Meta meta;
    public AdContent response;

    @Override
    public String toString() {
        return "AdResponse{" +
                "meta=" + meta +
                ", response=" + response +
                '}';
    }
}
