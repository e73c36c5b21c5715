/*
 * Serializable geocode result of three strings, each printed quoted by toString; no field is
 * checked or derived.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

public class GeoCodeResInfo implements Serializable {
    public String cn;
    public String en;
    public String country;

    @Override
    public String toString() {
        return "GeoCodeResInfo{" +
                "cn='" + cn + '\'' +
                ", en='" + en + '\'' +
                ", country='" + country + '\'' +
                '}';
    }
}
