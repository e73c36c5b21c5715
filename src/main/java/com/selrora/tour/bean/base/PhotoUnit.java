/*
 * Serializable holder of two string fields, printed quoted by toString, with no other behavior.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

public class PhotoUnit implements Serializable {
    public String s;
    public String b;

    @Override
    public String toString() {
        return "PhotoUnit{" +
                "s='" + s + '\'' +
                ", b='" + b + '\'' +
                '}';
    }
}
