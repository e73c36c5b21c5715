/*
 * Holds the from and to values of a translation with its list of TranslatePart entries in
 * trans_result; toString prints all three.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.TranslatePart;

import java.io.Serializable;
import java.util.List;

/**
 * 这里是我们的 翻译结果的内容
 */

public class TranslateResult implements Serializable {
 public String from;
 public String to;
 public List<TranslatePart> trans_result;


    @Override
    public String toString() {
        return "TranslateResult{" +
                "from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", trans_result=" + trans_result +
                '}';
    }
}
