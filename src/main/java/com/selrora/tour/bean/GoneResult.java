/*
 * Serializable envelope holding a Meta header and a GoneRes body, both printed by toString.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta;

import java.io.Serializable;

public class GoneResult implements Serializable {
    public Meta meta;
    public GoneRes response;

    @Override
    public String toString() {
        return "GoneResult{" +
                "meta=" + meta +
                ", response=" + response +
                '}';
    }
}
