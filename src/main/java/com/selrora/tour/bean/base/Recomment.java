/*
 * Holds one recommendation card, read through getters: title, subtitle, image URL and the url it
 * leads to; RecommentResponse lists these.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

/**
 * A recommendation page of the home screen.
 */
public class Recomment implements Serializable {
    private String title;
    private String subtitle;
    private String imgsrc;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImgsrc() {
        return imgsrc;
    }

    public String getUrl() {
        return url;
    }
}
