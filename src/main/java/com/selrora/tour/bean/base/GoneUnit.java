/*
 * Serializable entry with name, category, rating, cost, currency, tags, photo and a nested
 * Distance, all public and unchecked. It keeps Object identity for equals and hashCode, so two
 * instances with the same id stay distinct in sets.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

public class GoneUnit implements Serializable {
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
     * tags prints as an array reference, not as its items.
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
}
