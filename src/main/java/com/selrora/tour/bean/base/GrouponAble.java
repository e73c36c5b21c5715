/*
 * Holds one nearby deal with its id, name, price, picture and place, read through getters; it is
 * the element type of Groupon's list.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

/**
 * A nearby deal shown in the groupon detail's grid.
 */
public class GrouponAble implements Serializable {
    private String id;
    private String name;
    /**
     * price and photo reuse Price and GrouponPhoto, as the full Groupon does.
     */
    private Price price;
    private GrouponPhoto photo;
    private Location location;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Price getPrice() {
        return price;
    }

    public GrouponPhoto getPhoto() {
        return photo;
    }

    public Location getLocation() {
        return location;
    }
}
