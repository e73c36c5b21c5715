/*
 * Holds the detail of one shopping place: names, rating, selling point, photo, location, visitor
 * information in Business, and the nearby places as a ShoppingList.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Business;
import com.selrora.tour.bean.base.Location;

import java.io.Serializable;

/**
 * A shopping place's detail, with the places nearby.
 */
public class ShoppingDetail implements Serializable {
    private String name;
    private String name_cn;
    private String rating;
    private String sell_point;
    private String photo;
    /**
     * location is public as well as returned by getLocation, so code may read or assign the field
     * directly.
     */
    public Location location;
    private Business business;
    /**
     * nearby reuses ShoppingList, the list page's shape, so its entries are Shopping items.
     */
    private ShoppingList nearby;

    public String getName() {
        return name;
    }

    public String getName_cn() {
        return name_cn;
    }

    public String getRating() {
        return rating;
    }

    public String getSell_point() {
        return sell_point;
    }

    public String getPhoto() {
        return photo;
    }

    public Location getLocation() {
        return location;
    }

    public Business getBusiness() {
        return business;
    }

    public ShoppingList getNearby() {
        return nearby;
    }
}
