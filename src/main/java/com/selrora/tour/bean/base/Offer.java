/*
 * Holds one offer's details as plain text: description, tax, attraction info, suitable ticket and
 * price, with no parsing or checks.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

/**
 * 商品套餐
 */
public class Offer implements Serializable
{
	
	/**
	 * Fixed here so earlier serialized Offers stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 6763747445431298050L;
	
	private String offer;
	/**
	 * Starts as "$0", which an Offer whose tax is never set keeps; setTax(null) replaces it with
	 * null.
	 */
	private String tax="$0";
	private String attraction_info;
	private String ticket_suitable;
	private String price;

	
	public String getOffer() {
		return offer;
	}
	public void setOffer(String offer) {
		this.offer = offer;
	}
	public String getTax() {
		return tax;
	}
	public void setTax(String tax) {
		this.tax = tax;
	}
	public String getAttraction_info() {
		return attraction_info;
	}
	public void setAttraction_info(String attraction_info) {
		this.attraction_info = attraction_info;
	}
	public String getTicket_suitable() {
		return ticket_suitable;
	}
	public void setTicket_suitable(String ticket_suitable) {
		this.ticket_suitable = ticket_suitable;
	}
	
	public String getPrice() {
		return price;
	}
	
	public void setPrice(String price) {
		this.price = price;
	}

}
