/*
 * Pairs a Meta block with an OrderResponse of order details; toString shows both, nesting the
 * response's own text.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta;

import java.io.Serializable;

/**
 * 打印订单详情的时候实体类内容
 */

public class PrintOrderInfo implements Serializable {
    public Meta meta;
    public OrderResponse response;

    @Override
    public String toString() {
        return "PrintOrderInfo{" +
                "meta=" + meta +
                ", response=" + response +
                '}';
    }
}
