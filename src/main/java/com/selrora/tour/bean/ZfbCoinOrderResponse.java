/*
 * Holds seven string fields of an order reply, among them partner, seller_id, out_trade_no and
 * total_fee; total_fee stays a string, so callers parse it before arithmetic.
 */
package com.selrora.tour.bean;

import java.io.Serializable;

public class ZfbCoinOrderResponse implements Serializable {

    public String partner;
    public String seller_id;
    public String out_trade_no;
    public String subject;
    public String body;
    public String notify_url;
    public String total_fee;

    @Override
    public String toString() {
        // Only quotes separate the values before total_fee, so partner a and seller_id b print as
        // partner='a'seller_id='b'.
        return "ZfbCoinOrderResponse{" +
                "partner='" + partner +
                '\'' + "seller_id='" + seller_id +
                '\'' + "out_trade_no='" + out_trade_no +
                '\'' + "subject='" + subject +
                '\'' + "body='" + body +
                '\'' + "notify_url='" + notify_url +
                '\'' + ", total_fee='" + total_fee +
                '\'' + '}';
    }
}
