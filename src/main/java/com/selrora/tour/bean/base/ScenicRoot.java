/*
 * Serializable pair of a Meta and a ScenicResponse, kept in private fields behind plain getters
 * and setters; both are null until they are set.
 */
package com.selrora.tour.bean.base;

import com.selrora.tour.bean.ScenicResponse;

import java.io.Serializable;

public class ScenicRoot implements Serializable {
    private Meta meta;
    private ScenicResponse response;

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public ScenicResponse getResponse() {
        return response;
    }

    public void setResponse(ScenicResponse response) {
        this.response = response;
    }
}
