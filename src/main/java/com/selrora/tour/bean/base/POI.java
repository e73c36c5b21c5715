/*
 * Serializable point of interest with location, rating, cost, icon URLs, a nested Distance and an
 * isSelected flag. Its identity is its trimmed name: equals and hashCode both use it. As a result,
 * two POIs with different ids but the same name count as duplicates in sets and map keys.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

public class POI implements Serializable {
    public String id;
    public String name;
    public String category;
    public String rating;
    public String photo;
    public String reward;
    public String preson_cost;
    public String business;
    public Distance distance;
    public String neighborhood;
    public String locality;
    public String city;
    public String country;
    public String city_cn;
    public String country_cn;
    /**
     * Coordinates are held as strings, so callers must parse them before use.
     */
    public String lat;
    public String lng;
    public String currency;
    public String group_buy;
    public String _type;
    public String name_cn;

    public String on_icon_url;
    public String off_icon_url;
    public boolean isSelected;

    @Override
    public String toString() {
        return "POI{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", category='" + category + '\'' +
                ", rating='" + rating + '\'' +
                ", photo='" + photo + '\'' +
                ", reward='" + reward + '\'' +
                ", preson_cost='" + preson_cost + '\'' +
                ", business='" + business + '\'' +
                ", distance=" + distance +
                ", neighborhood='" + neighborhood + '\'' +
                ", locality='" + locality + '\'' +
                ", city='" + city + '\'' +
                ", country='" + country + '\'' +
                ", city_cn='" + city_cn + '\'' +
                ", country_cn='" + country_cn + '\'' +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                ", currency='" + currency + '\'' +
                ", group_buy='" + group_buy + '\'' +
                ", _type='" + _type + '\'' +
                ", name_cn='" + name_cn + '\'' +
                ", on_icon_url='" + on_icon_url + '\'' +
                ", off_icon_url='" + off_icon_url + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }

    /**
     * Requires an exact class match, then compares names after trim, so " Cafe " equals "Cafe";
     * both names must be non-null or trim throws.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (o instanceof POI){
            POI ec = (POI) o;
            return name.trim().equals(ec.name.trim());
        }
        return false;
    }

    /**
     * Falls back to identity hashing when name is null; otherwise it hashes the trimmed name so
     * that it agrees with equals.
     */
    @Override
    public int hashCode() {
        return name == null ? super.hashCode() : name.trim().hashCode();
    }
}
