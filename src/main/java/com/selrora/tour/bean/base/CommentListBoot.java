/*
 * Serializable wrapper around a list of Review entries with no paging.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;
import java.util.List;

public class CommentListBoot implements Serializable{
    public List<Review> list;

}
