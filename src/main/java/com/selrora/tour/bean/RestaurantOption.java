/*
 * Pairs a Meta block with a RestaurantRes holding topic, area, category and order option lists,
 * exposed both as public fields and through getters and setters.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta;

import java.io.Serializable;

/**
 * 排序列表，分类列表等等，这些东西
 */

public class RestaurantOption implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored objects readable across recompiles; changing 21L makes
     * earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = 21L;

    public Meta meta;
    public RestaurantRes response;


    public RestaurantOption(Meta meta, RestaurantRes response) {
        this.meta = meta;
        this.response = response;
    }

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public RestaurantRes getResponse() {
        return response;
    }

    public void setResponse(RestaurantRes response) {
        this.response = response;
    }


    @Override
    public String toString() {
        // Prints response before meta.
        return "RestaurantOption{" +
                "response=" + response +
                ", meta=" + meta +
                '}';
    }
}
