/*
 * Pairs the Meta block with a PersonReviewRes page, so one object carries both parts of the review
 * list reply.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta;

import java.io.Serializable;

/**
 * 个人信息 点评信息
 */

public class PersonReviewResult implements Serializable {
    public Meta meta;
    public PersonReviewRes response;

    @Override
    public String toString() {
        return "PersonReviewResult{" +
                "meta=" + meta +
                ", response=" + response +
                '}';
    }
}
