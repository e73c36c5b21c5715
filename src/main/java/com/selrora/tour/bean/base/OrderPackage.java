/*
 * Serializable package with detail, name and an integer unit_price_cents; toString wraps the
 * number in quotes like the text fields.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

public class OrderPackage implements Serializable {
    public String detail;
    public String name;
    public int unit_price_cents;

    @Override
    public String toString() {
        return "OrderPackage{" +
                "detail='" + detail + '\'' +
                ", name='" + name + '\'' +
                ", unit_price_cents='" + unit_price_cents + '\'' +
                '}';
    }
}
