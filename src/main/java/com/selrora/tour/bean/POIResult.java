/*
 * Wraps a Meta block and a RestaurantResponse2 page of POI entries as one search result, with a
 * readable toString.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta;

import java.io.Serializable;

/**
 * 美食或景点的搜索结果
 */

public class POIResult implements Serializable {
    public Meta meta;

  public RestaurantResponse2 response;

  @Override
    public String toString() {
        return "POIResult{" +
                "meta=" + meta +
                ", response=" + response +
                '}';
    }
}
