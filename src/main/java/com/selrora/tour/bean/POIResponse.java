/*
 * Holds one page of POI entries together with the Pager that describes that page.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.POI;
import com.selrora.tour.bean.base.Pager;

import java.io.Serializable;
import java.util.List;

/**
 * 这是POI的返回对象
 */

public class POIResponse implements Serializable {

    public List<POI> list;
    public Pager pager;

}
