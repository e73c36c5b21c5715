/*
 * Pairs a Meta block with a ScenicFilterRes holding flat category and order lists; toString prints
 * both parts.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta;

import java.io.Serializable;

public class ScenicFilterResult implements Serializable {
    public Meta meta;
    public ScenicFilterRes response;

    @Override
    public String toString() {
        return "ScenicFilterResult{" +
                "meta=" + meta +
                ", response=" + response +
                '}';
    }
}
