/*
 * Holds the bg, ed, ls and sn values together with a list of RecognizePart entries in ws.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.RecognizePart;

import java.io.Serializable;
import java.util.List;

public class RecognizeText implements Serializable {
    public int bg ;
    public int ed ;
    public boolean ls;
    public int sn;
    public List<RecognizePart> ws;


}
