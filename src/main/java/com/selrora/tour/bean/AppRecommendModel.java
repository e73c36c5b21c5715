/*
 * Pairs a Meta header with an AppRecommendRes body. The only constructor sets both, so there is no
 * no-argument constructor, though both fields stay public and reassignable.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta;

import java.io.Serializable;

public class AppRecommendModel implements Serializable {
    public Meta meta;
    public AppRecommendRes response;

    public AppRecommendModel(Meta meta, AppRecommendRes response) {
        this.meta = meta;
        this.response = response;
    }

    @Override
    public String toString() {
        return "AppRecommendModel{" +
                "meta=" + meta +
                ", response=" + response +
                '}';
    }
}
