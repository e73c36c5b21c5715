package com.selrora.tour.bean.base;

import java.io.Serializable;
import java.util.List;

/**
 * The home screen's recommendations and the city they belong to (its image_bg is the page
 * background).
 */
public class RecommentResponse implements Serializable {
    private List<Recomment> list;
    private City city;

    public List<Recomment> getList() {
        return list;
    }

    public City getCity() {
        return city;
    }
}
