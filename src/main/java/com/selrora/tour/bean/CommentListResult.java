/*
 * Serializable envelope for a comment list, holding a Meta header and a CommentListResponse body,
 * both printed by toString.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.CommentListResponse;
import com.selrora.tour.bean.base.Meta;

import java.io.Serializable;

public class CommentListResult implements Serializable {
    public Meta meta;
    public CommentListResponse response;

    @Override
    public String toString() {
        return "CommentListResult{" +
                "meta=" + meta +
                ", response=" + response +
                '}';
    }
}
