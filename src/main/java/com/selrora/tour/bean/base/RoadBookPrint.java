/*
 * Pairs a list of photo URLs with customer details; the constructor creates both empty, so neither
 * field starts out null.
 */
package com.selrora.tour.bean.base;

import java.util.ArrayList;

public class RoadBookPrint {
    public ArrayList<String> photo_urls;
    public RoadBookCustomer customer;

    public RoadBookPrint() {
        photo_urls = new ArrayList<String>();
        customer = new RoadBookCustomer();
    }
}
