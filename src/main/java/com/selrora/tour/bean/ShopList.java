/*
 * Reply of the shop list: meta carries the status, and response wraps the page of shops, read as
 * getResponse().getList().
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta;
import com.selrora.tour.bean.base.Shop;

import java.io.Serializable;
import java.util.List;

public class ShopList implements Serializable {
    private Meta meta;
    private ShopListResponse response;

    public Meta getMeta() {
        return meta;
    }

    public ShopListResponse getResponse() {
        return response;
    }

    /**
     * Nested holder, so the shops sit one level below response rather than beside meta.
     */
    public static class ShopListResponse implements Serializable {
        private List<Shop> list;

        public List<Shop> getList() {
            return list;
        }
    }
}
