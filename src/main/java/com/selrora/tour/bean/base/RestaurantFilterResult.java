/*
 * Response wrapper adding RestaurantFilterResponse choices to BaseResult's meta.
 */
package com.selrora.tour.bean.base;

public class RestaurantFilterResult extends BaseResult {
    public RestaurantFilterResponse response;
}
