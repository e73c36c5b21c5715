/*
 * Carries one date string in a public field set at construction.
 */
package com.selrora.tour.events;

public class PhotoDeleteGroupByDateEvent {
    public String filedate;

    public PhotoDeleteGroupByDateEvent(String filedate) {
        this.filedate = filedate;
    }
}
