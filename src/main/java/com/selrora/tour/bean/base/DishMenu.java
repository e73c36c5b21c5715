/*
 * Holds one restaurant menu category: two photo text fields, an English category name and a list
 * of Photos. Accessors only store and return values, with no checks.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;
import java.util.List;

/**
 * 餐馆菜单
 */
public class DishMenu implements Serializable{

	private String photo_categories;
	private String photo_materials;
	private String category_en;

	/**
	 * getPhotos returns this exact list, not a copy, so a caller's edits reach every holder of
	 * this DishMenu.
	 */
	private List<Photos> photos;

	public String getPhoto_categories() {
		return photo_categories;
	}

	public void setPhoto_categories(String photo_categories) {
		this.photo_categories = photo_categories;
	}

	public String getPhoto_materials() {
		return photo_materials;
	}

	public void setPhoto_materials(String photo_materials) {
		this.photo_materials = photo_materials;
	}

	public String getCategory_en() {
		return category_en;
	}

	public void setCategory_en(String category_en) {
		this.category_en = category_en;
	}

	public List<Photos> getPhotos() {
		return photos;
	}

	public void setPhotos(List<Photos> photos) {
		this.photos = photos;
	}

}
