/*
 * Holds one shopping place with names, photo, rating, selling point and a coloured category label.
 * Some fields are public and also have getters; color has no getter and is read as a field.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

/**
 * A shopping place of the list; category is its label text, drawn in color ("#rrggbb").
 */
public class Shopping implements Serializable {
    public String id;
    public String name;
    private String name_cn;
    public String photo;
    private String rating;
    public String sell_point;
    private String category;
    /**
     * The colour string is used as given; its format is not checked here.
     */
    public String color;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getName_cn() {
        return name_cn;
    }

    public String getPhoto() {
        return photo;
    }

    public String getRating() {
        return rating;
    }

    public String getSell_point() {
        return sell_point;
    }

    public String getCategory() {
        return category;
    }
}
