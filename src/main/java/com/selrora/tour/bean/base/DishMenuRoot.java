/*
 * Pairs a Meta with a DishMenuResponse, the same two-field shape as ReviewRoot and
 * TicketDetailRoot; both fields stay null until set.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

/**
 * 餐馆菜单
 */
public class DishMenuRoot implements Serializable {

	private Meta meta;
	private DishMenuResponse response;

	public Meta getMeta() {
		return meta;
	}

	public void setMeta(Meta meta) {
		this.meta = meta;
	}

	public DishMenuResponse getResponse() {
		return response;
	}

	public void setResponse(DishMenuResponse response) {
		this.response = response;
	}

}
