/*
 * Holds one page of Review items together with its Pager and a list of tags.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;
import java.util.List;

public class ReviewResponse implements Serializable {

	private Pager pager;
	private List<Review> list;
	
	/**
	 * Raw List: the element type is unchecked, so readers must cast each tag.
	 */
	private List tags;

	public Pager getPager() {
		return pager;
	}

	public void setPager(Pager pager) {
		this.pager = pager;
	}

	public List<Review> getList() {
		return list;
	}

	public void setList(List<Review> list) {
		this.list = list;
	}

	public List getTags() {
		return tags;
	}

	public void setTags(List tags) {
		this.tags = tags;
	}

}
