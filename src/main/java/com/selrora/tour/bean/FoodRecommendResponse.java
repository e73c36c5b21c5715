/*
 * Serializable page of recommended restaurants: a Pager, one Topic from the same package, and the
 * Restaurant list for this page.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Pager;
import com.selrora.tour.bean.base.Restaurant;

import java.io.Serializable;
import java.util.List;

public class FoodRecommendResponse implements Serializable{
	public Pager pager;
	public Topic topic;
	public List<Restaurant> list;
	@Override
	public String toString() {
		return "FoodRecommendResponse{pager=" + pager + ", topic=" + topic
				+ ", list=" + list + "}";
	}
}
