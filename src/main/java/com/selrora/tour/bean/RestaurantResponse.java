/*
 * Holds one page of Restaurant entries with its Pager; unlike RestaurantResponse2 it is not
 * Serializable.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Pager;
import com.selrora.tour.bean.base.Restaurant;

import java.util.List;

/**
 * 这是景点或美食的内部的response对象
 */

public class RestaurantResponse {

  public Pager pager;
  public List<Restaurant> list;
}
