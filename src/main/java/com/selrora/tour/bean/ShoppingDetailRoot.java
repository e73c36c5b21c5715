/*
 * Keeps a Meta block and a ShoppingDetail response in private fields, reached only through getter
 * and setter pairs; the empty constructor leaves both null.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta;

import java.io.Serializable;

public class ShoppingDetailRoot implements Serializable {
    public ShoppingDetailRoot() {}

    private Meta meta;

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public ShoppingDetail getResponse() {
        return response;
    }

    public void setResponse(ShoppingDetail response) {
        this.response = response;
    }

    private ShoppingDetail response;
}
