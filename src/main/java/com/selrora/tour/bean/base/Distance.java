/*
 * Serializable distance and unit, both kept as text; POI, GoneUnit and FavoriteUnit embed it.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

public class Distance implements Serializable {
    public String distance;
    public String unit;

    @Override
    public String toString() {
        return "Distance{" +
                "distance='" + distance + '\'' +
                ", unit='" + unit + '\'' +
                '}';
    }
}
