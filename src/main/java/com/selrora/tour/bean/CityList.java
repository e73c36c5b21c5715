package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta;

/**
 * The city list: countries, each with its cities.
 */
public class CityList {
    private Meta meta;
    private CityListRes response;

    public Meta getMeta() {
        return meta;
    }

    public CityListRes getResponse() {
        return response;
    }
}
