/*
 * Serializable list of Recommend entries, with total kept as a string.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;
import java.util.List;

public class RecommendListResponse implements Serializable {
    public String total;
    public List<Recommend> list;
}
