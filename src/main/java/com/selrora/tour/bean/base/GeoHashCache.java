/*
 * Serializable cache entry with a numeric id and distance, plus type, name, country and city
 * strings.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

public class GeoHashCache implements Serializable {
    public long id;
    public String type;
    public String name;
    public double distance;
    public String country;
    public String city;
}
