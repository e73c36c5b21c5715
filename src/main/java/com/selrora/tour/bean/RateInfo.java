/*
 * Wraps only a Meta3 block, with no response part; toString prints that block.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta3;

import java.io.Serializable;

public class RateInfo  implements Serializable {
    public Meta3 meta;

    @Override
    public String toString() {
        return "RateInfo{" +
                "meta=" + meta +
                '}';
    }
}
