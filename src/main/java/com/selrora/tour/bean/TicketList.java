/*
 * Reply of the ticket list: meta carries the status, and response wraps the tickets, read as
 * getResponse().getList().
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta;
import com.selrora.tour.bean.base.Ticket;

import java.io.Serializable;
import java.util.List;

public class TicketList implements Serializable {
    private Meta meta;
    private TicketListResponse response;

    public Meta getMeta() {
        return meta;
    }

    public TicketListResponse getResponse() {
        return response;
    }

    /**
     * Nested holder, so the tickets sit one level below response rather than beside meta.
     */
    public static class TicketListResponse implements Serializable {
        private List<Ticket> list;

        public List<Ticket> getList() {
            return list;
        }
    }
}
