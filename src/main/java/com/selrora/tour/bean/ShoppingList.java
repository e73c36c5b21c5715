package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Shopping;

import java.io.Serializable;
import java.util.List;

/**
 * A list of shopping places: the shop list's page, and the places near a shop.
 */
public class ShoppingList implements Serializable {
    private List<Shopping> list;

    public List<Shopping> getList() {
        return list;
    }
}
