/*
 * Result carrying only a Meta header; it has no toString.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta;

public class GetAuthCodeResult {
    public Meta meta;
}
