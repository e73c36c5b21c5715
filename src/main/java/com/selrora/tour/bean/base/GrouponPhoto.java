/*
 * Holds two image URLs of one picture, large and medium, each with its own getter.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

/**
 * Groupon picture in two sizes.
 */
public class GrouponPhoto implements Serializable {
    private String large_imgsrc;
    private String medium_imgsrc;

    public String getLarge_imgsrc() {
        return large_imgsrc;
    }

    public String getMedium_imgsrc() {
        return medium_imgsrc;
    }
}
