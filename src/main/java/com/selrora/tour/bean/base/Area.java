/*
 * Serializable group with a title and a list of KeyValueBean children; RestaurantFilterResponse
 * marks the first Area and its first child selected.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;
import java.util.List;

public class Area implements Serializable {
    public String title;
    public List<KeyValueBean> children;
    public boolean isSelected;

    public Area() {
        this.isSelected = false;
    }

    public List<KeyValueBean> getChildren() {
        return children;
    }
}
