/*
 * Pairs a Meta value with a BrandsResponse body behind plain getters and setters; serializing it
 * also needs both field types to be Serializable.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.BrandsResponse;
import com.selrora.tour.bean.base.Meta;

import java.io.Serializable;

public class BarndsList implements Serializable{
	
	private Meta meta;
	
	private BrandsResponse response;

	public Meta getMeta() {
		return meta;
	}

	public void setMeta(Meta meta) {
		this.meta = meta;
	}

	public BrandsResponse getResponse() {
		return response;
	}

	public void setResponse(BrandsResponse response) {
		this.response = response;
	}
	
}
