/*
 * Status block whose code is a String, unlike Meta3's int; toString labels its output Meta.
 */
package com.selrora.tour.bean.base;

public class Meta2 {
    public String method;
    public String code;
    public String stat;

    @Override
    public String toString() {
        return "Meta{" +
                "code=" + code +
                ", method='" + method + '\'' +
                ", stat='" + stat + '\'' +
                '}';
    }
}
