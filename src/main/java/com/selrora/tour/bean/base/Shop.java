/*
 * Holds one shop of a ShopList page, read through getters: id, name, one photo URL, price range,
 * category text and place.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

/**
 * A shop of the shop list; photos is one image URL.
 */
public class Shop implements Serializable {
    private String id;
    private String name;
    private String photos;
    private String price_range;
    /**
     * shoppingcate is a single text label, not a list.
     */
    private String shoppingcate;
    private Location location;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhotos() {
        return photos;
    }

    public String getPrice_range() {
        return price_range;
    }

    public String getShoppingcate() {
        return shoppingcate;
    }

    public Location getLocation() {
        return location;
    }
}
