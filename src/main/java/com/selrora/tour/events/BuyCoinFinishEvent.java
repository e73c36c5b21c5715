/*
 * Carries no data, so subscribers can react only to its type.
 */
package com.selrora.tour.events;

/**
 * 支付结束通知
 */
public class BuyCoinFinishEvent {
    public BuyCoinFinishEvent() {
    }
}
