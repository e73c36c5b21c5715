/*
 * Holds eight deal flags, each as a String rather than a boolean, so callers compare the text
 * themselves and an unset flag reads as null, not false. Accessors only store and return values.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

/**
 * Unlike Offer it declares no serialVersionUID, so the JVM derives one from the class shape, and
 * adding, removing or retyping a field makes earlier serialized Flags unreadable.
 */
public class Flags implements Serializable {

	/**
	 * No field has a default; the text given to a setter, including "" or null, comes back
	 * unchanged from its getter.
	 */
	private String is_tipped;
	private String is_merchandising_deal;
	private String is_now_deal;
	private String is_soldout;
	private String is_auto_refund;
	private String is_invite_only;
	private String is_glive_inventory_deal;
	private String is_travel_bookable_deal;

	public String getIs_auto_refund() {
		return is_auto_refund;
	}

	public void setIs_auto_refund(String is_auto_refund) {
		this.is_auto_refund = is_auto_refund;
	}

	public String getIs_glive_inventory_deal() {
		return is_glive_inventory_deal;
	}

	public void setIs_glive_inventory_deal(String is_glive_inventory_deal) {
		this.is_glive_inventory_deal = is_glive_inventory_deal;
	}

	public String getIs_invite_only() {
		return is_invite_only;
	}

	public void setIs_invite_only(String is_invite_only) {
		this.is_invite_only = is_invite_only;
	}

	public String getIs_merchandising_deal() {
		return is_merchandising_deal;
	}

	public void setIs_merchandising_deal(String is_merchandising_deal) {
		this.is_merchandising_deal = is_merchandising_deal;
	}

	public String getIs_now_deal() {
		return is_now_deal;
	}

	public void setIs_now_deal(String is_now_deal) {
		this.is_now_deal = is_now_deal;
	}

	public String getIs_soldout() {
		return is_soldout;
	}

	public void setIs_soldout(String is_soldout) {
		this.is_soldout = is_soldout;
	}

	public String getIs_tipped() {
		return is_tipped;
	}

	public void setIs_tipped(String is_tipped) {
		this.is_tipped = is_tipped;
	}

	public String getIs_travel_bookable_deal() {
		return is_travel_bookable_deal;
	}

	public void setIs_travel_bookable_deal(String is_travel_bookable_deal) {
		this.is_travel_bookable_deal = is_travel_bookable_deal;
	}

}
