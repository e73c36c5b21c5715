package com.selrora.tour.bean;

import java.io.Serializable;

/**
 * A restaurant topic: header card of the restaurant list and head of its own page.
 */
public class Topic implements Serializable {
    private String id;
    public String title;
    public String title_en;
    public String photo;
    public String content;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPhoto() {
        return photo;
    }
}
