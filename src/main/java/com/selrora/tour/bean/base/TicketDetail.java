/*
 * Holds a ticket's detail, read through getters: names, offer, place and photos. Unlike Ticket's
 * single photo string, photo here is a list, so code that shows one image has to pick an element.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;
import java.util.List;

/**
 * A ticket's detail; photo is the list of image URLs.
 */
public class TicketDetail implements Serializable {
    private String name;
    private String ticket_name;
    private Offer offer;
    private Location location;
    private List<String> photo;

    public String getName() {
        return name;
    }

    public String getTicket_name() {
        return ticket_name;
    }

    public Offer getOffer() {
        return offer;
    }

    public Location getLocation() {
        return location;
    }

    public List<String> getPhoto() {
        return photo;
    }
}
