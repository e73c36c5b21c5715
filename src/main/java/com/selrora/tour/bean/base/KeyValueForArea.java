/*
 * Serializable option with the same fields and output as KeyValueBean, but a separate type, so
 * neither can stand in for the other; isSelected starts false.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

public class KeyValueForArea implements Serializable {
    public String title;
    public String value;
    public String lat;
    public String lng;
    public boolean isSelected;

    @Override
    public String toString() {
        return "KeyValueForArea{" +
                "title='" + title + '\'' +
                ", value='" + value + '\'' +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }
}
