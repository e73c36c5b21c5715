/*
 * Serializable selectable option with title, value and lat/lng strings. RestaurantFilterResponse
 * sets isSelected on the first area child and on the first order it holds.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

public class KeyValueBean implements Serializable {
    public String title;
    public String value;
    public String lat;
    public String lng;
    public boolean isSelected;

    @Override
    public String toString() {
        return "KeyValueBean{" +
                "title='" + title + '\'' +
                ", value='" + value + '\'' +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }
}
