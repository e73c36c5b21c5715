package com.selrora.tour.bean;

import com.selrora.tour.bean.base.OyInfo;
import com.selrora.tour.bean.base.OyInfoProfile;
import com.selrora.tour.bean.base.Pager2;

import java.io.Serializable;
import java.util.List;

/**
 * Holds a Pager2 page, one OyInfoProfile and the OyInfo list, all set by the only constructor.
 * Serializable like the OyHistoryModel that holds it.
 */
public class OyHistoryRes implements Serializable {
    public Pager2 pager;
    public OyInfoProfile profile;
    public List<OyInfo> list;

    public OyHistoryRes(Pager2 pager, OyInfoProfile profile, List<OyInfo> list) {
        this.pager = pager;
        this.profile = profile;
        this.list = list;
    }

    @Override
    public String toString() {
        return "OyHistoryRes{" +
                "pager=" + pager +
                "oprofile=" + profile +
                ", list=" + list +
                '}';
    }
}
