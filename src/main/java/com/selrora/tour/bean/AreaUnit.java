/*
 * Serializable area entry with a title, a value, and latitude and longitude kept as strings.
 * isSelected is a plain flag, false by default, that toString also prints.
 */
package com.selrora.tour.bean;

import java.io.Serializable;

public class AreaUnit implements Serializable {
    public String title;
    public String value;
    public String lat;
    public String lng;

    public boolean isSelected;

    @Override
    public String toString() {
        return "AreaUnit{" +
                "title='" + title + '\'' +
                ", value='" + value + '\'' +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }
}
