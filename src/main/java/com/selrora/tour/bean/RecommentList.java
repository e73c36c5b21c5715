/*
 * Pairs a Meta value with a RecommentResponse body behind plain getters and setters; serializing
 * it also needs both field types to be Serializable.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta;
import com.selrora.tour.bean.base.RecommentResponse;

import java.io.Serializable;

public class RecommentList implements Serializable {
	
	private Meta meta;
	
	private RecommentResponse response;

	public Meta getMeta() {
		return meta;
	}

	public void setMeta(Meta meta) {
		this.meta = meta;
	}

	public RecommentResponse getResponse() {
		return response;
	}

	public void setResponse(RecommentResponse response) {
		this.response = response;
	}
	
}
