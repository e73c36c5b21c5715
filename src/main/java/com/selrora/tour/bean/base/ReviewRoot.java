/*
 * Pairs a Meta with a ReviewResponse; reviews are reached through getResponse().getList(), and
 * either step returns null if never set.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

public class ReviewRoot implements Serializable {

	private Meta meta;

	private ReviewResponse response;

	public Meta getMeta() {
		return meta;
	}

	public void setMeta(Meta meta) {
		this.meta = meta;
	}

	public ReviewResponse getResponse() {
		return response;
	}

	public void setResponse(ReviewResponse response) {
		this.response = response;
	}

}
