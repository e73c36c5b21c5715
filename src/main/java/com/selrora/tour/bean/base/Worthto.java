package com.selrora.tour.bean.base;

import java.io.Serializable;
import java.util.List;

/**
 * "Worth to" entry of WorthtoList, shown beside Food entries; group is its list section.
 */
public class Worthto implements Serializable {
    private String name;
    private List<String> category;
    private List<Photos> photos;
    private long group;

    public String getName() {
        return name;
    }

    public List<String> getCategory() {
        return category;
    }

    public List<Photos> getPhotos() {
        return photos;
    }

    public long getGroup() {
        return group;
    }
}
