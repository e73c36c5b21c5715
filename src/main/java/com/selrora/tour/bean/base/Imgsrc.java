/*
 * Holds an image link and its r_tag text; unlike the neighbouring beans it is not Serializable.
 */
package com.selrora.tour.bean.base;

public class Imgsrc {

	private String link;
	private String r_tag;

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getR_tag() {
		return r_tag;
	}

	public void setR_tag(String r_tag) {
		this.r_tag = r_tag;
	}

}
