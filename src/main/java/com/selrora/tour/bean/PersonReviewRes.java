/*
 * Holds one page of ReviewUnit entries with its Pager; toString prints the pager first, then the
 * list.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Pager;
import com.selrora.tour.bean.base.ReviewUnit;

import java.io.Serializable;
import java.util.List;

/**
 * 个人信息 点评信息
 */

public class PersonReviewRes implements Serializable {
    public Pager pager;
    public List<ReviewUnit> list;

    @Override
    public String toString() {
        return "PersonReviewRes{" +
                "pager=" + pager +
                ", list=" + list +
                '}';
    }
}
