/*
 * Serializable pair of strings, coin and coin_unit, kept as text; toString quotes both values.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

public class OyInfoProfile implements Serializable {
    public String coin;
    public String coin_unit;

    @Override
    public String toString() {
        return "OyInfoProfile{" +
                "coin='" + coin + '\'' +
                ", coin_unit='" + coin_unit + '\'' +
                '}';
    }
}
