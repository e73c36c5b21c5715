/*
 * Holds an order_id string and an integer order_price, which stays 0 when never set; toString
 * quotes both.
 */
package com.selrora.tour.bean;

import java.io.Serializable;

public class SubmitOrderResponse implements Serializable {

    public String order_id;
    public int order_price;


    @Override
    public String toString() {
        return "SubmitOrderResponse{" +
                "order_id='" + order_id +
                '\'' + ", order_price='" + order_price +
                '\'' + '}';
    }
}
