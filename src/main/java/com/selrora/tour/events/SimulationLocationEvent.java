/*
 * Has no fields; subscribers respond only to the event type.
 */
package com.selrora.tour.events;

/**
 * 模拟对方位置
 */
public class SimulationLocationEvent {
    public SimulationLocationEvent() {
    }
}
