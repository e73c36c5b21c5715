/*
 * Wraps the list of Brand entries from a brands reply; getList returns it.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;
import java.util.List;

public class BrandsResponse implements Serializable {
    private List<Brand> list;

    public List<Brand> getList() {
        return list;
    }
}
