/*
 * Result wrapper that adds a RewardTime payload to the fields inherited from BaseResult.
 */
package com.selrora.tour.bean.base;

public class RewardResult extends BaseResult {
    public RewardTime response;
}
