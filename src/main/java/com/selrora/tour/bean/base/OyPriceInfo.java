/*
 * Serializable price entry of six strings, including price and original_price, all filled by one
 * constructor and kept as text without parsing.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

public class OyPriceInfo implements Serializable {
    public String id;
    public String coin;
    public String coin_unit;
    public String price;
    public String memo;
    public String original_price;

    /**
     * Arguments follow field order: id, coin, coin_unit, price, memo, then original_price; passing
     * them out of order still compiles because all are strings.
     */
    public OyPriceInfo(String id, String coin, String coin_unit, String price, String memo, String original_price) {
        this.id = id;
        this.coin = coin;
        this.coin_unit = coin_unit;
        this.price = price;
        this.memo = memo;
        this.original_price = original_price;
    }

    @Override
    public String toString() {
        return "OyPriceInfo{" +
                "id='" + id + '\'' +
                ", coin='" + coin + '\'' +
                ", coin_unit='" + coin_unit + '\'' +
                ", price='" + price + '\'' +
                ", memo='" + memo + '\'' +
                ", original_price='" + original_price + '\'' +
                '}';
    }
}
