/*
 * Page of recommended apps: a Pager2 and a list of AppInfo, set together by the only constructor
 * and printed by toString. The list is stored as given, not copied.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.AppInfo;
import com.selrora.tour.bean.base.Pager2;

import java.util.List;

public class AppRecommendRes {

    public Pager2 pager;
    public List<AppInfo> list;

    public AppRecommendRes(Pager2 pager, List<AppInfo> list) {
        this.pager = pager;
        this.list = list;
    }

    @Override
    public String toString() {
        return "AppRecommendRes{" +
                "pager=" + pager +
                ", list=" + list +
                '}';
    }
}
