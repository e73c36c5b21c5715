/*
 * Holds a restaurant as either a list item or a detail reply. The public fields carry list data
 * such as cost, distance and _type. The private fields with getters carry the detail: hours in
 * Biz, recommended dishes in Menus, reviews and similar restaurants. category is stored as one
 * comma-joined string and split again on every read.
 */
package com.selrora.tour.bean.base;

import com.selrora.tour.bean.ReviewResponse;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * id, name and name_cn start as empty strings; other strings start null.
 */
public class Restaurant implements Serializable {
    public String id = "";
    public String name = "";
    public String category;
    public String rating;
    public String cost;
    public String currency;
    public String[] recommend_menus;
    public String neighborhood;
    public String photo;
    /**
     * distance is a Distance object, not a number; toString prints it through Distance's own
     * toString.
     */
    public Distance distance;
    public String _type;
    public String lat;
    public String lng;
    public String name_cn = "";
    public String intro;
    public String label;
    public String preson_cost;
    /**
     * business is plain text here, unlike the Business objects found elsewhere.
     */
    public String business;
    private String price_range;
    private String telephone;
    private Location location;
    private Biz biz;
    private Menus menus;
    private ReviewResponse reviews;
    /**
     * Similar restaurants use Restaurants, a smaller shape holding only id, name, photo,
     * price_range and location.
     */
    private List<Restaurants> restaurants;

    public String getName() {
        return name;
    }

    public String getRating() {
        return rating;
    }

    /**
     * category holds the labels separated by commas, e.g. "中餐,快餐"; this splits them.
     */
    public String[] getCategory() {
        // A null category gives an empty array, but an empty string gives one empty label, since
        // "".split(",") returns [""]. For example, "中餐,快餐" yields two elements, and "中餐," yields
        // one, because split drops trailing empty strings. A new array is built on each call.
        return category == null ? new String[0] : category.split(",");
    }

    public String getPrice_range() {
        return price_range;
    }

    public String getTelephone() {
        return telephone;
    }

    public Location getLocation() {
        return location;
    }

    public Biz getBiz() {
        return biz;
    }

    public Menus getMenus() {
        return menus;
    }

    public ReviewResponse getReviews() {
        return reviews;
    }

    public List<Restaurants> getRestaurants() {
        return restaurants;
    }

    /**
     * The recommended dishes of the detail page and their count.
     */
    public static class Menus implements Serializable {
        /**
         * The dish count is text, so parse it before numeric use.
         */
        private String total;
        private List<Recommand> recommand;

        public String getTotal() {
            return total;
        }

        public List<Recommand> getRecommand() {
            return recommand;
        }
    }

    /**
     * distance is concatenated directly, which prints null for a null value; recommend_menus goes
     * through Arrays.toString, which prints null for a null array.
     */
    @Override
    public String toString() {
        // Covers the fields from id through name_cn and leaves out intro, label, preson_cost,
        // business and every private field.
        return "Restaurant{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", category='" + category + '\'' +
                ", rating='" + rating + '\'' +
                ", cost='" + cost + '\'' +
                ", currency='" + currency + '\'' +
                ", recommend_menus=" + Arrays.toString(recommend_menus) +
                ", neighborhood='" + neighborhood + '\'' +
                ", photo='" + photo + '\'' +
                ", distance=" + distance +
                ", _type='" + _type + '\'' +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                ", name_cn='" + name_cn + '\'' +
                '}';
    }
}
