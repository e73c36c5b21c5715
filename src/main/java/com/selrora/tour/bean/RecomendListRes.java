/*
 * Pairs one page of Recommend items with the Pager that describes the paging; it has getters only.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Pager;
import com.selrora.tour.bean.base.Recommend;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the recommended-dish menu.
 */
public class RecomendListRes implements Serializable {
    private Pager pager;
    private List<Recommend> list;

    public Pager getPager() {
        return pager;
    }

    public List<Recommend> getList() {
        return list;
    }
}
