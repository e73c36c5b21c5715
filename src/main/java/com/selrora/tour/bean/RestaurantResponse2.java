/*
 * Holds one page of POI entries with its Pager and serves as the response part of POIResult;
 * toString prints both.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.POI;
import com.selrora.tour.bean.base.Pager;

import java.io.Serializable;
import java.util.List;

/**
 * 这是景点或美食的内部的response对象
 */

public class RestaurantResponse2 implements Serializable {

  public Pager pager;
  public List<POI> list;

  @Override
  public String toString() {
    return "RestaurantResponse2{" +
        "pager=" + pager +
        ", list=" + list +
            '}';
  }
}
