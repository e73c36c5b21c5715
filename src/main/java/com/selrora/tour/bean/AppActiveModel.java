/*
 * Serializable envelope holding a Meta header and an AppActiveResponse body; toString prints both
 * through their own toString methods.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta;

import java.io.Serializable;

public class AppActiveModel implements Serializable {
    public Meta meta;
    public AppActiveResponse response;

    @Override
    public String toString() {
        return "AppActiveModel{" +
                "meta=" + meta +
                ", response=" + response +
                '}';
    }
}
