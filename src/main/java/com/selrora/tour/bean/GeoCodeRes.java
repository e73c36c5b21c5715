/*
 * Serializable geocoding body whose only content is a GeoCodeResInfo city.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.GeoCodeResInfo;

import java.io.Serializable;

public class GeoCodeRes implements Serializable {
    public GeoCodeResInfo city;

    @Override
    public String toString() {
        return "GeoCodeRes{" +
                "city=" + city +
                '}';
    }
}
