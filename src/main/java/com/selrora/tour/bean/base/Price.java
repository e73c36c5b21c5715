package com.selrora.tour.bean.base;

import java.io.Serializable;

/**
 * Price block. now, min and currency are text (reservations, scenic lists); deal and source are
 * the groupon's deal and original prices.
 */
public class Price implements Serializable {
    public String now;
    public String min;
    public String currency;
    private double deal;
    private double source;

    public double getDeal() {
        return deal;
    }

    public void setDeal(double deal) {
        this.deal = deal;
    }

    public double getSource() {
        return source;
    }

    public void setSource(double source) {
        this.source = source;
    }
}
