package com.selrora.tour.bean.base;

import java.io.Serializable;
import java.util.List;

/**
 * Visitor information of a scenic spot or shop: introduction, opening hours, phone and website.
 */
public class Business implements Serializable {
    private String intro;
    private List<String> hours;
    private String telephone;
    private String website;

    public String getIntro() {
        return intro;
    }

    public List<String> getHours() {
        return hours;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getWebsite() {
        return website;
    }
}
