/*
 * getHour returns the held map itself, so edits made through it change this object.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Opening hours by weekday.
 */
public class Biz implements Serializable {
    private HashMap<String, String> hour;

    public HashMap<String, String> getHour() {
        return hour;
    }
}
