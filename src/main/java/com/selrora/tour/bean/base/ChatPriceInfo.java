/*
 * Serializable price entry of five string fields, filled only through the constructor.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

public class ChatPriceInfo implements Serializable {
    public String id;
    public String coin;
    public String coin_unit;
    public String color;
    public String title;

    /**
     * Argument order differs from field order: title comes second, before coin, coin_unit and
     * color.
     */
    public ChatPriceInfo(String id, String title, String coin, String coin_unit, String color) {
        this.id = id;
        this.coin = coin;
        this.coin_unit = coin_unit;
        this.color = color;
        this.title = title;
    }

    /**
     * Output begins with the label OyPriceInfo rather than this class name.
     */
    @Override
    public String toString() {
        return "OyPriceInfo{" +
                "id='" + id + '\'' +
                ", coin='" + coin + '\'' +
                ", coin_unit='" + coin_unit + '\'' +
                ", color='" + color + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
