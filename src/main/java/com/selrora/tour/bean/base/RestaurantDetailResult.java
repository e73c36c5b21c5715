/*
 * Serializable response wrapper adding a Restaurant body to BaseResult's meta.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

public class RestaurantDetailResult extends BaseResult implements Serializable {
    public Restaurant response;
}
