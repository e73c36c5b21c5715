package com.selrora.tour.bean.base;

import java.io.Serializable;

/**
 * A ticket of the ticket list; passed on to the detail screen as an extra.
 */
public class Ticket implements Serializable {
    private String id;
    private String name;
    private String ticket_name;
    private String photo;
    private Offer offer;
    private Location location;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTicket_name() {
        return ticket_name;
    }

    public String getPhoto() {
        return photo;
    }

    public Offer getOffer() {
        return offer;
    }

    public Location getLocation() {
        return location;
    }
}
