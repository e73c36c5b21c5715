/*
 * Wraps a response's list of DishMenu entries; getList returns it as stored.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;
import java.util.List;

public class DishMenuResponse implements Serializable {
    private List<DishMenu> list;

    public List<DishMenu> getList() {
        return list;
    }
}
