/*
 * Pairs a Meta value with a Restaurant response through plain getters and setters; both fields
 * stay null until set.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta;
import com.selrora.tour.bean.base.Restaurant;

public class RestaurantDetail {
	
	private Meta meta;
	
	private Restaurant response;

	public Meta getMeta() {
		return meta;
	}

	public void setMeta(Meta meta) {
		this.meta = meta;
	}

	public Restaurant getResponse() {
		return response;
	}

	public void setResponse(Restaurant response) {
		this.response = response;
	}
	
	

}
