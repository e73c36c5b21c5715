/*
 * Response envelope for adding a review: a Meta header and an AddReviewRes body, both public
 * fields, serializable and printed by toString.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.AddReviewRes;
import com.selrora.tour.bean.base.Meta;

import java.io.Serializable;

public class AddReviewContent implements Serializable {
    public Meta meta;
    public AddReviewRes response;

    @Override
    public String toString() {
        return "AddReviewContent{" +
                "meta=" + meta +
                ", response=" + response +
                '}';
    }
}
