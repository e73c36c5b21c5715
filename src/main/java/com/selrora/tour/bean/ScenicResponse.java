/*
 * Wraps the list of scenic spots from a scenic-list reply; getList returns the held list as is.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.ScenicSpots;

import java.io.Serializable;
import java.util.List;

public class ScenicResponse implements Serializable {
    private List<ScenicSpots> list;

    public List<ScenicSpots> getList() {
        return list;
    }
}
