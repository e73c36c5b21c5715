/*
 * Status block with an int code, which reads 0 when unset, plus method, error and stat strings.
 */
package com.selrora.tour.bean.base;

public class Meta3 {
    public int code;
    public String method;
    public String error;
    public String stat;

    @Override
    public String toString() {
        return "Meta3{" +
                "code=" + code +
                ", method='" + method + '\'' +
                ", error='" + error + '\'' +
                ", stat='" + stat + '\'' +
                '}';
    }
}
