/*
 * Pairs a Meta value with a Groupon response through plain getters and setters; neither field has
 * a default, so both stay null until set.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Groupon;
import com.selrora.tour.bean.base.Meta;

public class GrouponDetail {
	
	private Meta meta;
	
	private Groupon response;

	public Meta getMeta() {
		return meta;
	}

	public void setMeta(Meta meta) {
		this.meta = meta;
	}

	public Groupon getResponse() {
		return response;
	}

	public void setResponse(Groupon response) {
		this.response = response;
	}
	
	

}
