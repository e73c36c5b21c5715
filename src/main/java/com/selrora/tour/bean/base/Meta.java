package com.selrora.tour.bean.base;

import java.io.Serializable;

/**
 * Status block of the common envelope, Meta3's shape. getCode() gives the int code as text for the
 * callers that compare it with "200".
 */
public class Meta implements Serializable {
    public int code;
    public String method;
    public String error;
    public String stat;

    public String getCode() {
        return String.valueOf(code);
    }

    public String getStat() {
        return stat;
    }

    @Override
    public String toString() {
        return "Meta{" +
                "code=" + code +
                ", method='" + method + '\'' +
                ", error='" + error + '\'' +
                ", stat='" + stat + '\'' +
                '}';
    }
}
