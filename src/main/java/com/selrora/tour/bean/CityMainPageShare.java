/*
 * Serializable share data for a city page: a share string, a page URL and title, and the
 * description, icon, title and URL used when sharing. All seven are public strings printed by
 * toString.
 */
package com.selrora.tour.bean;

import java.io.Serializable;

public class CityMainPageShare implements Serializable {

    public String share;
    public String url;
    public String title;
    public String share_desc;
    public String share_icon;
    public String share_title;
    public String share_url;

    @Override
    public String toString() {
        return "CityMainPageShare{" +
                "share='" + share + '\'' +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", share_desc='" + share_desc + '\'' +
                ", share_icon='" + share_icon + '\'' +
                ", share_title='" + share_title + '\'' +
                ", share_url='" + share_url + '\'' +
                '}';
    }
}
