/*
 * Holds a list of Review entries and a total count kept as a string, both exposed through getters.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Review;

import java.io.Serializable;
import java.util.List;

/**
 * 这是 评论的response 内容
 */

public class ReviewResponse implements Serializable {

  public String total;
  public List<Review> list;

  public String getTotal() {
    return total;
  }

  public List<Review> getList() {
    return list;
  }
}
