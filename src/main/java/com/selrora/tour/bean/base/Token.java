package com.selrora.tour.bean.base;

import java.io.Serializable;

/**
 * The chat token to connect with.
 */
public class Token implements Serializable {
    private String token;

    public String getToken() {
        return token;
    }
}
