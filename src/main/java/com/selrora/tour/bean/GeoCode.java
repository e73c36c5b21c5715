/*
 * Serializable geocoding envelope holding a Meta header and a GeoCodeRes body, both printed by
 * toString.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta;

import java.io.Serializable;

public class GeoCode implements Serializable {
    public Meta meta;
    public GeoCodeRes response;

    @Override
    public String toString() {
        return "GeoCode{" +
                "meta=" + meta +
                ", response=" + response +
                '}';
    }
}
