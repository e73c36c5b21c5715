/*
 * Holds one public counter, rewarded_times, starting at zero.
 */
package com.selrora.tour.bean.base;

/**
 * 奖励时间
 */

public class RewradTime {
    public int rewarded_times = 0;

    public RewradTime() {

    }

}
