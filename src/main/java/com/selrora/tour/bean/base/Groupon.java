/*
 * Holds a groupon detail reply, read through getters. groupons nests this same class, so each of
 * the shop's other deals can carry its own groupons and list. list uses the lighter GrouponAble,
 * which has only id, name, price, photo and location.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;
import java.util.List;

/**
 * Groupon detail: the deal itself, the shop's other deals (groupons) and deals nearby (list).
 */
public class Groupon implements Serializable {
    private String title;
    private String description;
    private String fine_print;
    private String sold_quantity;
    /**
     * end_date and expires_date are kept as text; no date parsing happens here.
     */
    private String end_date;
    private String expires_date;
    /**
     * The deal and source doubles of price give the deal and original amounts.
     */
    private Price price;
    private GrouponPhoto photo;
    private Location location;
    private List<Groupon> groupons;
    private List<GrouponAble> list;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getFine_print() {
        return fine_print;
    }

    public String getSold_quantity() {
        return sold_quantity;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getExpires_date() {
        return expires_date;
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

    public List<Groupon> getGroupons() {
        return groupons;
    }

    public List<GrouponAble> getList() {
        return list;
    }
}
