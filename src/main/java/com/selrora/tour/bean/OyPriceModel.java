/*
 * Pairs a Meta header with an OyPriceRes body. The only constructor sets both, so there is no
 * no-argument constructor, though the fields stay public.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta;

import java.io.Serializable;

public class OyPriceModel implements Serializable {
    public Meta meta;
    public OyPriceRes response;

    public OyPriceModel(Meta meta, OyPriceRes response) {
        this.meta = meta;
        this.response = response;
    }

    @Override
    public String toString() {
        return "OyPriceModel{" +
                "meta=" + meta +
                ", response=" + response +
                '}';
    }
}
