/*
 * Pairs a Meta block with a PortraitRes payload; toString nests each part's own toString output
 * inside its text.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta;
import com.selrora.tour.bean.base.PortraitRes;

import java.io.Serializable;

public class PortraitResult implements Serializable {
    public Meta meta;
    public PortraitRes response;

    @Override
    public String toString() {
        return "PortraitResult{" +
                "meta=" + meta +
                ", response=" + response +
                '}';
    }
}
