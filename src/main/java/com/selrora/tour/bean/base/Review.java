package com.selrora.tour.bean.base;

import java.io.Serializable;
import java.util.List;

/**
 * A review. The review list (v1.1) sends user, comments, rating and photos with s/b sizes; the
 * restaurant reviews (v1.0) send nickname, content, datepublished, rating and photos with
 * small/big sizes. Photos is a Photo, so one photos list serves both.
 */
public class Review implements Serializable {
    public User user;
    public String comments;
    public String rating;
    public List<Photos> photos;
    private String nickname;
    private String content;
    private String datepublished;

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public String getDatepublished() {
        return datepublished;
    }

    public String getRating() {
        return rating;
    }

    public List<Photos> getPhotos() {
        return photos;
    }
}
