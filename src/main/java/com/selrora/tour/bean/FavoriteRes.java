/*
 * Serializable page of favourites: a Pager for paging state and the FavoriteUnit list for this
 * page, both printed by toString.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.FavoriteUnit;
import com.selrora.tour.bean.base.Pager;

import java.io.Serializable;
import java.util.List;

public class FavoriteRes implements Serializable {
    public Pager pager;
    public List<FavoriteUnit> list;

    @Override
    public String toString() {
        return "FavoriteRes{" +
                "pager=" + pager +
                ", list=" + list +
                '}';
    }
}
