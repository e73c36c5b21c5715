/*
 * Holds a scenic spot's detail, read through getters, while name, photo, location, business and
 * reservation are also public. Nearby wraps a list of ScenicDetail, so each nearby spot has the
 * same fields and can carry its own nearby list.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;
import java.util.List;

/**
 * A scenic spot's detail; its nearby spots come in the same shape.
 */
public class ScenicDetail implements Serializable {
    private String id;
    public String name;
    private String name_cn;
    private String rating;
    private String sell_point;
    public String photo;
    public Location location;
    public Business business;
    /**
     * reservation has no getter, so callers read the public field directly.
     */
    public List<Reservation> reservation;
    private Nearby nearby;

    public String getId() {
        return id;
    }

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

    public Nearby getNearby() {
        return nearby;
    }

    /**
     * Nested wrapper that places the nearby spots under nearby.list.
     */
    public static class Nearby implements Serializable {
        private List<ScenicDetail> list;

        public List<ScenicDetail> getList() {
            return list;
        }
    }
}
