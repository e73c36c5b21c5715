package com.selrora.tour.bean;

import com.selrora.tour.bean.base.KeyValueBean;

import java.io.Serializable;
import java.util.List;

/**
 * 这里我们存一下数据
 */

public class ScenicFilterRes implements Serializable {

    /**
     * These are flat KeyValueBean lists, unlike RestaurantRes, whose categorys holds Area
     * parents with children.
     */
    public List<KeyValueBean> categorys;
    public List<KeyValueBean> orders;

    @Override
    public String toString() {
        return "ScenicFilterRes{" +
                "categorys=" + categorys +
                ", orders=" + orders +
                '}';
    }
}
