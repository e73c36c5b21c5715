/*
 * Serializable result of adding a review: a review_id and a share_url, both strings, which
 * toString prints quoted, showing null as 'null'.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

public class AddReviewRes implements Serializable {
    public String review_id;
    public String  share_url;

    @Override
    public String toString() {
        return "AddReviewRes{" +
                "review_id='" + review_id + '\'' +
                ", share_url='" + share_url + '\'' +
                '}';
    }
}
