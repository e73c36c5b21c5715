/*
 * Holds one category as text: id, name, parent id, picture and colour; linking parent ids to ids
 * gives the tree.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

/**
 * A Japan-shop category; cat_parent_id "0" marks a top category.
 */
public class JapanCategory implements Serializable {
    private String cat_id;
    private String cat_name;
    /**
     * Compare it with the string "0" using equals, since the id is text, not a number.
     */
    private String cat_parent_id;
    private String cat_pic;
    private String cat_color;

    public String getCat_id() {
        return cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public String getCat_parent_id() {
        return cat_parent_id;
    }

    public String getCat_pic() {
        return cat_pic;
    }

    public String getCat_color() {
        return cat_color;
    }
}
