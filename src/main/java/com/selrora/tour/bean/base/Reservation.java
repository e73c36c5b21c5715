/*
 * Groups Reservate options under a title; getStartPrice scans them for the lowest price and
 * prefixes a currency symbol.
 */
package com.selrora.tour.bean.base;

import android.text.TextUtils;

import java.util.List;

public class Reservation {
    public String title;
    public String startPrice;
    public List<com.selrora.tour.bean.base.Reservate> list;

    /**
     * Entries with an empty price.now are skipped, and each other price.now must parse as a float.
     * With no list, or with only empty prices, the result is ¥0.0. Example: prices 30 then 20 give
     * the second entry's currency followed by 20.0.
     */
    public String getStartPrice() {
        String symbol = "¥";
        float price = 0f;
        if (list != null && list.size() > 0){
            String first = list.get(0).price.now;
            price = TextUtils.isEmpty(first) ? Float.MAX_VALUE : Float.valueOf(first);
            for (Reservate child : list){
                if (!TextUtils.isEmpty(child.price.now)){
                    if (price > Float.valueOf(child.price.now)){
                        price = Float.valueOf(child.price.now);
                        symbol = child.price.currency;
                    }
                }
            }
            if (price == Float.MAX_VALUE) price = 0f;
        }
        return symbol+String.valueOf(price);
    }
}
