/*
 * Carries one file path in a public field set at construction.
 */
package com.selrora.tour.events;

public class PhotoDeleteGroupByFileEvent {
    public String filepath;

    public PhotoDeleteGroupByFileEvent(String filepath) {
        this.filepath = filepath;
    }
}
