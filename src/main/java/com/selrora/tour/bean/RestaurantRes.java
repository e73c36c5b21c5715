/*
 * Holds filter option lists: topics, flat areas and orders, and a two-level category tree. Each
 * getFirstDefault method looks at the first entry of its list, marks it selected and returns its
 * title or value. A Title getter and its Value partner mark the same entries, so calling either
 * sets the default selection and calling both is harmless. The marks are written onto the list
 * entries themselves, so whatever shows these lists later sees the first entry selected.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Area;
import com.selrora.tour.bean.base.KeyValueBean;

import java.io.Serializable;
import java.util.List;

public class RestaurantRes implements Serializable {
    public List<Topic> topics;
    public List<KeyValueBean> areas;
    public List<Area> categorys;
    public List<KeyValueBean> orders;




    public RestaurantRes(List<Topic> topics, List<KeyValueBean> areas, List<Area> categorys, List<KeyValueBean> orders) {
        this.topics = topics;
        this.areas = areas;
        this.categorys = categorys;
        this.orders = orders;
    }

    @Override
    public String toString() {
        return "RestaurantRes{" +
                "topics=" + topics +
                ", areas=" + areas +
                ", categorys=" + categorys +
                ", orders=" + orders +
                '}';
    }

    /**
     * Returns an empty string and marks nothing when areas is null or empty or its first entry is
     * null.
     */
    public String getFirstDefaultZoneTitle() {
        String result = "";
        if(areas != null && areas.size() > 0 && areas.get(0) != null && areas.size() > 0) {
            areas.get(0).isSelected = true;
            result = areas.get(0).title;
        }
        return result;
    }
    public String getFirstDefaultZoneValue() {
        String result = "";
        if(areas != null && areas.size() > 0 && areas.get(0) != null && areas.size() > 0) {
            areas.get(0).isSelected = true;
            result = areas.get(0).value;
        }
        return result;
    }
    /**
     * 这个categorys 对象中分为 父子两层，因此对 分类就一定要构造成这个样子！
     * @return 返回的是第一层默认的分类的title是什么
     */
    public String getFirstDefaultCategoryTitle() {
        String result = "";
        // Needs the first category to have at least one child; otherwise returns an empty string
        // and marks nothing, even when a first category exists.
        if(categorys != null && categorys.size() > 0 && categorys.get(0).getChildren() != null &&
                categorys.get(0).getChildren().size() > 0) {
            categorys.get(0).isSelected = true;
            // Both the parent and its first child are marked, so each level of the tree shows a
            // selection; with first child X under parent Y the result is X's title.
            categorys.get(0).getChildren().get(0).isSelected = true;
            result = categorys.get(0).getChildren().get(0).title;
        }
        return result;
    }
    public String getFirstDefaultCategoryValue() {
        String result = "";
        if(categorys != null && categorys.size() > 0 && categorys.get(0).getChildren() != null &&
                categorys.get(0).getChildren().size() > 0) {
            categorys.get(0).isSelected = true;
            categorys.get(0).getChildren().get(0).isSelected = true;
            result = categorys.get(0).getChildren().get(0).value;
        }
        return result;
    }

    /**
     * 获得第一个的orders title
     */
    public String getFirstDefaultOrderTitle() {
        String result = "";
        if(orders != null && orders.size() > 0 && orders.get(0) != null && orders.size() > 0) {
            orders.get(0).isSelected = true;
            result = orders.get(0).title;
        }
        return result;
    }
    /**
     * 获得第一个的orders value
     */
    public String getFirstDefaultOrderValue() {
        // Starts at null rather than empty, so an absent or empty orders list yields null instead
        // of an empty string.
        String result = null;
        if(orders != null && orders.size() > 0 && orders.get(0) != null && orders.size() > 0) {
            orders.get(0).isSelected = true;
            result = orders.get(0).value;
        }
        return result;
    }
}
