/*
 * Serializable favorite entry with the same fields as GoneUnit, but equality and hashing use only
 * id. As a result, sets and map keys treat two favorites with the same id as one.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

public class FavoriteUnit implements Serializable {
    public String _type;
    public String id;
    public String name;
    public String name_cn;
    public String category;
    public String rating;
    public String top;
    public String group_buy;
    public String preson_cost;
    public String currency;
    public String[] tags;
    public String photo;
    public Distance distance;

    /**
     * Output is labelled GoneUnit, and tags prints as an array reference rather than its items,
     * since a String array has no content-based toString.
     */
    @Override
    public String toString() {
        return "GoneUnit{" +
                "_type='" + _type + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", name_cn='" + name_cn + '\'' +
                ", category='" + category + '\'' +
                ", rating='" + rating + '\'' +
                ", top='" + top + '\'' +
                ", group_buy='" + group_buy + '\'' +
                ", preson_cost='" + preson_cost + '\'' +
                ", currency='" + currency + '\'' +
                ", tags='" + tags + '\'' +
                ", photo='" + photo + '\'' +
                ", distance=" + distance +
                '}';
    }

    /**
     * Requires an exact class match and a non-null id on this object, then compares ids only.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (o instanceof FavoriteUnit){
            FavoriteUnit ec = (FavoriteUnit) o;
            return id.equals(ec.id);
        }
        return false;
    }

    /**
     * Hashes only id to agree with equals, so id must not change while the unit is held in a hash
     * set or used as a map key.
     */
    @Override
    public int hashCode() {
            return id.hashCode();
        }
}
