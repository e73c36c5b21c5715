/*
 * Adds a RestaurantResponse page to whatever fields BaseResult provides.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.BaseResult;

public class RestaurantResult extends BaseResult {
  public RestaurantResponse response;
}
