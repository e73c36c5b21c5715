/*
 * Serializable pair of source and destination text, with a toString that prints both values
 * quoted.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

public class TranslatePart implements Serializable {
    public String src;
    public String dst;

    @Override
    public String toString() {
        return "TranslatePart{" +
                "src='" + src + '\'' +
                ", dst='" + dst + '\'' +
                '}';
    }
}
