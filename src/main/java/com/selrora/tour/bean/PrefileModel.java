/*
 * Bundles a Meta block with a PrefileResult, which in turn wraps a ProfileRes, so the profile sits
 * two levels down.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta;

import java.io.Serializable;

/**
 * 获得用户的 含有用户信息的meta
 */

public class PrefileModel  implements Serializable {

    public Meta meta;
    public PrefileResult response;

    /**
     * Both parts are stored exactly as given, with no null checks.
     */
    public PrefileModel(Meta meta, PrefileResult response) {
        this.meta = meta;
        this.response = response;
    }

    @Override
    public String toString() {
        return "PrefileModel{" +
                "meta=" + meta +
                ", response=" + response +
                '}';
    }
}
