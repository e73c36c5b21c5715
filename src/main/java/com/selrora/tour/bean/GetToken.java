/*
 * Pairs a Meta value with a Token response behind plain getters and setters, with no checks or
 * defaults, so unset fields stay null.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta;
import com.selrora.tour.bean.base.Token;

public class GetToken {
	
	private Meta meta;
	
	private Token response;

	public Meta getMeta() {
		return meta;
	}

	public void setMeta(Meta meta) {
		this.meta = meta;
	}

	public Token getResponse() {
		return response;
	}

	public void setResponse(Token response) {
		this.response = response;
	}
	
	

}
