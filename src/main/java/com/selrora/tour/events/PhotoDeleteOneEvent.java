/*
 * Carries a single file path in a public field set by the constructor.
 */
package com.selrora.tour.events;

public class PhotoDeleteOneEvent {
    public String filepath;

    public PhotoDeleteOneEvent(String filepath) {
        this.filepath = filepath;
    }
}
