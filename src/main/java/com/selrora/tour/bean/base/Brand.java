/*
 * Holds one brand name as text, read through getBrand.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

public class Brand implements Serializable {
    private String brand;

    public String getBrand() {
        return brand;
    }
}
