/*
 * Serializable login envelope holding a Meta header and a LoginResponse body, both printed by
 * toString.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta;

import java.io.Serializable;

public class LoginResult implements Serializable {
    public Meta meta;
    public LoginResponse response;

    @Override
    public String toString() {
        return "LoginResult{" +
                "meta=" + meta +
                ", response=" + response +
                '}';
    }
}
