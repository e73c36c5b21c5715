/*
 * Holds a reply's meta and a response whose list holds the branch locations. The outer class and
 * its nested response both implement Serializable.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Location;
import com.selrora.tour.bean.base.Meta;

import java.io.Serializable;
import java.util.List;

/**
 * The branches (shop locations) that carry a Japan-shop offer.
 */
public class BranchList implements Serializable {
    private Meta meta;
    private BranchListResponse response;

    public Meta getMeta() {
        return meta;
    }

    public BranchListResponse getResponse() {
        return response;
    }

    /**
     * Static nested class, so it can be serialized without an outer instance.
     */
    public static class BranchListResponse implements Serializable {
        private List<Location> list;

        public List<Location> getList() {
            return list;
        }
    }
}
