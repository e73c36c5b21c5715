/*
 * Entry with url, id and site strings plus a nested Price.
 */
package com.selrora.tour.bean.base;

public class Reservate {
    public String url;
    public String id;
    public String site;
    public com.selrora.tour.bean.base.Price price;
}
