/*
 * Carries the description text from a successful app-active reply to its subscribers.
 */
package com.selrora.tour.events;

public class AppActiveEvent {
    public String tips;

    public AppActiveEvent(String tips) {
        this.tips = tips;
    }
}
