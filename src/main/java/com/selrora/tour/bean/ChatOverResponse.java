/*
 * Serializable settlement figures for a finished chat. Refund, pay, coin and coin_unit are all
 * kept as strings rather than numbers.
 */
package com.selrora.tour.bean;

import java.io.Serializable;

public class ChatOverResponse implements Serializable {
	 public String refund;
    public String pay;
    public String coin;
    public String coin_unit;

    @Override
    public String toString() {
        return "ChatOverResponse{" +
                "refund='" + refund + '\''
                + "pay='" + pay + '\''
                + "coin='" + coin + '\''
                + "coin_unit='" + coin_unit + '\''
                + '}';
    }
}
