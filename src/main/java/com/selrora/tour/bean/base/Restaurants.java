/*
 * Holds one similar restaurant, read through getters: id, name, photo, price range and place.
 * Restaurant.getRestaurants returns a list of these.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

/**
 * A similar restaurant listed on a restaurant's detail page.
 */
public class Restaurants implements Serializable {
    private String id;
    private String name;
    private String photo;
    /**
     * The price range is text and is shown as given.
     */
    private String price_range;
    private Location location;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPrice_range() {
        return price_range;
    }

    public Location getLocation() {
        return location;
    }
}
