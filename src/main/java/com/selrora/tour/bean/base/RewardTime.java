/*
 * Holds a single reward count, which is zero until it is assigned.
 */
package com.selrora.tour.bean.base;

public class RewardTime {
    public int rewarded_times = 0;
}
