/*
 * Serializable holder of two string fields with no behavior.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

public class Photo implements Serializable {
    public String s;
    public String b;
}
