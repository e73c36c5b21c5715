/*
 * Serializable paging data of three ints; toString labels it Pager and wraps each number in
 * quotes.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

public class Pager2 implements Serializable {
    public int total;
    public int page;
    public int limit;

    @Override
    public String toString() {
        return "Pager{" +
                "total='" + total + '\'' +
                ", page='" + page + '\'' +
                ", limit='" + limit + '\'' +
                '}';
    }
}
