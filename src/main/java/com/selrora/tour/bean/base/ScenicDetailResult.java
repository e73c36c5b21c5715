/*
 * Result wrapper that adds a ScenicDetail payload to the fields inherited from BaseResult.
 */
package com.selrora.tour.bean.base;

public class ScenicDetailResult extends BaseResult {
    public ScenicDetail response;
}
