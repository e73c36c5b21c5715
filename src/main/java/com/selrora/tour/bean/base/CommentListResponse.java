/*
 * Serializable page of Review entries with its Pager; toString prints both through their own
 * toString, or null.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;
import java.util.List;

public class CommentListResponse implements Serializable{
    public Pager pager;
    public List<Review> list;

    @Override
    public String toString() {
        return "CommentListResponse{" +
                "pager=" + pager +
                ", list=" + list +
                '}';
    }
}
