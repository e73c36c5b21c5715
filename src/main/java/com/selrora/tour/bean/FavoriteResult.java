/*
 * Serializable favourites envelope holding a Meta header and a FavoriteRes body, both public and
 * printed by toString.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta;

import java.io.Serializable;

public class FavoriteResult implements Serializable {
    public Meta meta;
    public FavoriteRes response;

    @Override
    public String toString() {
        return "FavoriteResult{" +
                "meta=" + meta +
                ", response=" + response +
                '}';
    }
}
