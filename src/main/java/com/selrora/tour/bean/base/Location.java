/*
 * Holds one place through public fields plus getters. Setters exist for address, lat, lng and
 * distance, so a place can be adjusted after parsing.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

/**
 * A place: lat and lng are decimal text, distance is in metres.
 */
public class Location implements Serializable {
    public String name;
    public String address;
    public String country;
    /**
     * Parse lat and lng with Double.parseDouble before arithmetic; a null or non-numeric value
     * throws.
     */
    public String lat;
    public String lng;
    /**
     * A primitive double, so an unset distance reads 0.0 rather than null.
     */
    public double distance;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCountry() {
        return country;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
