/*
 * Holds one scenic-list entry, read through getters: id, both names, photo, rating, selling point
 * and price.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

/**
 * A scenic spot of the list; price.min and price.currency give the lowest ticket price.
 */
public class ScenicSpots implements Serializable {
    private String id;
    private String name;
    private String name_cn;
    private String photo;
    private String rating;
    private String sell_point;
    /**
     * In this Price block, min and currency are text; format them together, and parse min first
     * before any numeric comparison.
     */
    private Price price;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getName_cn() {
        return name_cn;
    }

    public String getPhoto() {
        return photo;
    }

    public String getRating() {
        return rating;
    }

    public String getSell_point() {
        return sell_point;
    }

    public Price getPrice() {
        return price;
    }
}
