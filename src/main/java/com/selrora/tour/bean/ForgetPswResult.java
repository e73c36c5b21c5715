/*
 * Serializable result carrying only a Meta header, with no response body.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta;

import java.io.Serializable;

public class ForgetPswResult implements Serializable {
    public Meta meta;

    @Override
    public String toString() {
        return "ForgetPswResult{" +
                "meta=" + meta +
                '}';
    }
}
