/*
 * Serializable record of seven string fields, each set once by the constructor. Values such as
 * source_coin, add_coin and remain_coin stay as text, so any arithmetic on them needs parsing by
 * the caller.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

public class OyInfo implements Serializable {
    public String id;
    public String type;
    public String source_coin;
    public String add_coin;
    public String op_time;
    public String type_cn;
    public String remain_coin;

    /**
     * Arguments follow field order from id through remain_coin, and none is checked.
     */
    public OyInfo(String id, String type, String source_coin, String add_coin, String op_time, String type_cn, String remain_coin) {
        this.id = id;
        this.type = type;
        this.source_coin = source_coin;
        this.add_coin = add_coin;
        this.op_time = op_time;
        this.type_cn = type_cn;
        this.remain_coin = remain_coin;
    }

    @Override
    public String toString() {
        return "OyInfo{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", source_coin='" + source_coin + '\'' +
                ", add_coin='" + add_coin + '\'' +
                ", op_time='" + op_time + '\'' +
                ", type_cn='" + type_cn + '\'' +
                ", remain_coin='" + remain_coin + '\'' +
                '}';
    }
}
