/*
 * Holds one menu item as text: name, description, material, and a price with its currency, each
 * read through a getter.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

/**
 * A menu item of the recommended-dish list.
 */
public class Recommend implements Serializable {
    private String name;
    private String menudesc;
    private String material;
    private String currency;
    /**
     * Price is text kept beside currency, so a display joins the two and arithmetic must parse it
     * first.
     */
    private String price;

    public String getName() {
        return name;
    }

    public String getMenudesc() {
        return menudesc;
    }

    public String getMaterial() {
        return material;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPrice() {
        return price;
    }
}
