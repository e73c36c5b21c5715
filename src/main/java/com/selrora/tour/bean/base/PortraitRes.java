/*
 * Serializable result holding one profile_pic string, printed quoted by toString.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

public class PortraitRes implements Serializable {
    public String profile_pic;

    @Override
    public String toString() {
        return "PortraitRes{" +
                "profile_pic='" + profile_pic + '\'' +
                '}';
    }
}
