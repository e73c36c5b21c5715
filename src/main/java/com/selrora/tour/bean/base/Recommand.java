package com.selrora.tour.bean.base;

import java.io.Serializable;

/**
 * A recommended dish: name, its ingredients text and a photo in two sizes.
 */
public class Recommand implements Serializable {
    private String name;
    private String photo_materials;
    private String small;
    private String big;

    public String getName() {
        return name;
    }

    public String getPhoto_materials() {
        return photo_materials;
    }

    public String getSmall() {
        return small;
    }

    public String getBig() {
        return big;
    }
}
