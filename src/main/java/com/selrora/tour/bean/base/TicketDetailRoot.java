/*
 * Pairs a Meta with a TicketDetail; here the response is the detail object itself, not a separate
 * response wrapper.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

public class TicketDetailRoot implements Serializable {
	
	private Meta meta;
	private TicketDetail response;
	
	public Meta getMeta() {
		return meta;
	}
	public void setMeta(Meta meta) {
		this.meta = meta;
	}
	public TicketDetail getResponse() {
		return response;
	}
	public void setResponse(TicketDetail response) {
		this.response = response;
	}

}
