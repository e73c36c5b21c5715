/*
 * Keeps a Meta block and a RecomendListRes response in private fields reached only through getters
 * and setters.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta;

import java.io.Serializable;

public class RecommendRoot implements Serializable {
    private Meta meta;

    /**
     * Accessors use the name Metum while the field is meta, so bean-style accessor lookups see the
     * property as metum.
     */
    public Meta getMetum() {
        return meta;
    }

    public void setMetum(Meta meta) {
        this.meta = meta;
    }

    public RecomendListRes getResponse() {
        return response;
    }

    public void setResponse(RecomendListRes response) {
        this.response = response;
    }

    private RecomendListRes response;

    @Override
    public String toString() {
        return "RecommendRoot{" +
                "meta=" + meta +
                ", response=" + response +
                '}';
    }
}
