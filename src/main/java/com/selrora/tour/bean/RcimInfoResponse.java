/*
 * Holds three string fields, id, name and avatar_url, all null until set.
 */
package com.selrora.tour.bean;

import java.io.Serializable;

public class RcimInfoResponse implements Serializable {

    public String id;
    public String name;
    public String avatar_url;

    @Override
    public String toString() {
        // Each value is quoted; for id 1 and name a the text begins
        // RcimInfoResponse{id='1'name='a'.
        return "RcimInfoResponse{" +
                "id='" + id +
                '\'' + "name='" + name +
                '\'' + "avatar_url='" + avatar_url +
                '\'' + '}';
    }
}
