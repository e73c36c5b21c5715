package com.selrora.tour.bean;

import com.selrora.tour.bean.base.OyPriceInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the OyPriceInfo list and a PayPlatform, both set by the only constructor. Serializable
 * like the OyPriceModel that holds it.
 */
public class OyPriceRes implements Serializable {
    public List<OyPriceInfo> list;
    public PayPlatform pay_platform;

    public OyPriceRes(List<OyPriceInfo> list, PayPlatform pay_platform) {
        this.list = list;
        this.pay_platform = pay_platform;
    }

    @Override
    public String toString() {
        return "OyPriceRes{" +
                ", list=" + list +
                ", pay_platform=" + pay_platform +
                '}';
    }
}
