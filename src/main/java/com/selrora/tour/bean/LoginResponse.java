/*
 * Login body with an auth code and a Profile from the same package. authCode stays the string "0"
 * unless the two-argument constructor sets it or the field is overwritten.
 */
package com.selrora.tour.bean;

import java.io.Serializable;

public class LoginResponse implements Serializable {
    public String authCode = "0";
    public Profile profile;

    public LoginResponse() {

    }

    public LoginResponse(Profile profile) {
        this.profile = profile;
    }

    public LoginResponse(String authCode, Profile profile) {
        this.authCode = authCode;
        this.profile = profile;
    }

    @Override
    public String toString() {
        return "LoginResponse{" + "authCode='" + authCode + '\'' + ", profile=" + profile + '}';
    }
}
