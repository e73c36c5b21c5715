/*
 * Pairs a Meta header with an OyHistoryRes body. The only constructor sets both, so there is no
 * no-argument constructor, though the fields stay public.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta;

import java.io.Serializable;

public class OyHistoryModel implements Serializable {
    public Meta meta;
    public OyHistoryRes response;

    public OyHistoryModel(Meta meta, OyHistoryRes response) {
        this.meta = meta;
        this.response = response;
    }

    @Override
    public String toString() {
        return "OyHistoryModel{" +
                "meta=" + meta +
                ", response=" + response +
                '}';
    }
}
