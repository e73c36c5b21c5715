package com.selrora.tour.bean.base;

import java.io.Serializable;

/**
 * Paging counters total, page and limit as Pager2 has them, but kept as numeric text.
 */
public class Pager implements Serializable {
    public String total;
    public String page;
    public String limit;

    public String getTotal() {
        return total;
    }

    public String getLimit() {
        return limit;
    }

    @Override
    public String toString() {
        return "Pager{" +
                "total='" + total + '\'' +
                ", page='" + page + '\'' +
                ", limit='" + limit + '\'' +
                '}';
    }
}
