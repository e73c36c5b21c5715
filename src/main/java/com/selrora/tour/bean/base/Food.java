/*
 * Every field is private, with a plain getter and setter, so an entry can be filled field by
 * field. Nothing is checked or derived, and each getter returns exactly what its setter last
 * stored.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of the mixed restaurant/groupon list, built by hand in SBInterfaceDev. type is
 * "RESTAURANT" or "GROUPON"; photos is a single image URL; group is the list section it belongs to.
 */
public class Food implements Serializable {
    private String id;
    private String name;
    private String type;
    /**
     * category is a list of labels, unlike Restaurant's single comma-joined string.
     */
    private List<String> category;
    /**
     * rating and reviews are kept as text; parse them before comparing numerically.
     */
    private String rating;
    private String reviews;
    private String price_range;
    /**
     * The recomment spelling carries into the getter and setter names that callers use, so
     * renaming these fields renames those methods too.
     */
    private String recomment_title;
    private String recomment_subtitle;
    private String photos;
    /**
     * For a groupon entry, the Price block's deal and source doubles hold the deal and original
     * amounts.
     */
    private Price price;
    /**
     * The sold count is text, not a number.
     */
    private String sold_quantity;
    private Location location;
    /**
     * group is a primitive long, so an entry whose section was never set reads 0, not null.
     */
    private long group;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getCategory() {
        return category;
    }

    public void setCategory(List<String> category) {
        this.category = category;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getReviews() {
        return reviews;
    }

    public void setReviews(String reviews) {
        this.reviews = reviews;
    }

    public String getPrice_range() {
        return price_range;
    }

    public void setPrice_range(String price_range) {
        this.price_range = price_range;
    }

    public String getRecomment_title() {
        return recomment_title;
    }

    public void setRecomment_title(String recomment_title) {
        this.recomment_title = recomment_title;
    }

    public String getRecomment_subtitle() {
        return recomment_subtitle;
    }

    public void setRecomment_subtitle(String recomment_subtitle) {
        this.recomment_subtitle = recomment_subtitle;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }

    public Price getPrice() {
        return price;
    }

    public void setPrice(Price price) {
        this.price = price;
    }

    public String getSold_quantity() {
        return sold_quantity;
    }

    public void setSold_quantity(String sold_quantity) {
        this.sold_quantity = sold_quantity;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }
}
