/*
 * Serializable holder of an int and a list of RecognizeUnit entries.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;
import java.util.List;

public class RecognizePart implements Serializable {
    public int bg;
    public List<RecognizeUnit> cw;
}
