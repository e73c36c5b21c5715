/*
 * Serializable envelope with a Meta header and a FoodRecommendResponse body.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta;

import java.io.Serializable;

public class FoodRecommendResult implements Serializable{
	public Meta meta;
	public FoodRecommendResponse response;
}
