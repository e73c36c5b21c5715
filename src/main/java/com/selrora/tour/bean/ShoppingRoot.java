/*
 * Keeps a Meta block and a ShoppingList response in private fields, reached only through getter
 * and setter pairs; the empty constructor leaves both null.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta;

import java.io.Serializable;

public class ShoppingRoot implements Serializable {
    public ShoppingRoot() {
    }

    private Meta meta;

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public ShoppingList getResponse() {
        return response;
    }

    public void setResponse(ShoppingList response) {
        this.response = response;
    }

    private ShoppingList response;
}
