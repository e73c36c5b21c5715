/*
 * Serializable holder of a double and a string, with no behavior.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

public class RecognizeUnit implements Serializable {
    public double sc;
    public String w;
}
