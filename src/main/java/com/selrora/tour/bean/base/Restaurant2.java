package com.selrora.tour.bean.base;

import java.io.Serializable;
import java.util.Arrays;

/**
 * id, name and name_cn start as empty strings; other strings start null.
 */
public class Restaurant2 implements Serializable {
    public String id = "";
    public String name = "";
    public String category;
    public String rating;
    public String cost;
    public String currency;
    public String[] recommend_menus;
    public String neighborhood;
    public String photo;
    public Distance distance;
    public String _type;
    public String lat;
    public String lng;
    public String name_cn = "";

    /**
     * distance.toString() is called directly, so distance must be non-null; recommend_menus goes
     * through Arrays.toString, which prints null for a null array.
     */
    @Override
    public String toString() {
        return "Restaurant2{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", category='" + category + '\'' +
                ", rating='" + rating + '\'' +
                ", cost='" + cost + '\'' +
                ", currency='" + currency + '\'' +
                ", recommend_menus=" + Arrays.toString(recommend_menus) +
                ", neighborhood='" + neighborhood + '\'' +
                ", photo='" + photo + '\'' +
                ", distance=" + distance.toString() +
                ", _type='" + _type + '\'' +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                ", name_cn='" + name_cn + '\'' +
                '}';
    }
}
