/*
 * Holds seven string fields of an order reply, among them appid, mch_id, out_trade_no and
 * total_fee; total_fee stays a string, so callers parse it before arithmetic.
 */
package com.selrora.tour.bean;

import java.io.Serializable;

public class WxCoinOrderResponse implements Serializable {

    public String appid;
    public String attach;
    public String body;
    public String mch_id;
    public String notify_url;
    public String out_trade_no;
    public String total_fee;

    @Override
    public String toString() {
        // Only quotes separate the values before total_fee, so appid a and attach b print as
        // appid='a'attach='b'.
        return "WxCoinOrderResponse{" +
                "appid='" + appid +
                '\'' + "attach='" + attach +
                '\'' + "body='" + body +
                '\'' + "mch_id='" + mch_id +
                '\'' + "notify_url='" + notify_url +
                '\'' + "out_trade_no='" + out_trade_no +
                '\'' + ", total_fee='" + total_fee +
                '\'' + '}';
    }
}
