/*
 * Serializable record of one advertisement, holding an image URL, a target URL and a type string,
 * all printed by toString.
 */
package com.selrora.tour.bean;

import java.io.Serializable;

public class Ad implements Serializable {
    public String image_url;
    public String url;
    public String type;

    @Override
    public String toString() {
        return "Ad{" +
                "image_url='" + image_url + '\'' +
                ", url='" + url + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
