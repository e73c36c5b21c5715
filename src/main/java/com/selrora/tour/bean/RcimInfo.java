/*
 * Pairs a Meta block with an RcimInfoResponse carrying an id, a name and an avatar_url.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta;

import java.io.Serializable;

public class RcimInfo implements Serializable {
    public Meta meta;
    public RcimInfoResponse response;

    @Override
    public String toString() {
        return "RcimInfo{" +
                "meta=" + meta +
                ", response=" + response +
                '}';
    }
}
