/*
 * Serializable page of GoneUnit entries together with the Pager that describes the page.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.GoneUnit;
import com.selrora.tour.bean.base.Pager;

import java.io.Serializable;
import java.util.List;

public class GoneRes implements Serializable{
    public Pager pager;
    public List<GoneUnit> list;

    @Override
    public String toString() {
        return "GoneRes{" +
                "pager=" + pager +
                ", list=" + list +
                '}';
    }
}
