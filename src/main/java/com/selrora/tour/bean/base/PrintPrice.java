/*
 * Serializable price whose strings start empty; is_free starts at 0.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

public class PrintPrice implements Serializable{
    public String description = "";
    public String unit_price = "";
    public int is_free;
}
