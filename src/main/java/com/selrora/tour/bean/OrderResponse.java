/*
 * Serializable order details: name and description, online, is_free and unit_price as ints, a form
 * string, private codes with their description, and the OrderPackage list. toString prints every
 * field.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.OrderPackage;

import java.io.Serializable;
import java.util.List;

public class OrderResponse implements Serializable {
	public String name;
	public String description;
	public int online;
	public int is_free;
	public int unit_price;
	public String form;
	public String private_code_description;
	public List<String> private_codes;
	public List<OrderPackage> packages;
	@Override
	public String toString() {
		return "OrderResponse{name='" + name + "', description='" + description
				+ "', online=" + online + ", is_free=" + is_free
				+ ", unit_price=" + unit_price + ", form='" + form
				+ "', private_code_description='" + private_code_description
				+ "', private_codes=" + private_codes + ", packages=" + packages
				+ "}";
	}
}
