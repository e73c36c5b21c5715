/*
 * Pairs a Meta value with a Shops body behind plain getters and setters; serializing it also
 * requires both field types to be Serializable.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta;
import com.selrora.tour.bean.base.Shops;

import java.io.Serializable;

public class ShopDetail implements Serializable{
	
	private Meta meta;
	
	private Shops response;

	public Meta getMeta() {
		return meta;
	}

	public void setMeta(Meta meta) {
		this.meta = meta;
	}

	public Shops getResponse() {
		return response;
	}

	public void setResponse(Shops response) {
		this.response = response;
	}
	
	

}
