/*
 * Serializable container whose string fields all start as empty strings and whose book_data starts
 * as an empty HashMap, so a new instance has no null fields; book_id starts at 0.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BookContainer implements Serializable {
    public String session_id = "";
    public String token = "";
    public String share_title = "";
    public String share_icon = "";
    public String share_desc = "";
    public String share_url = "";
    public int book_id;
    /**
     * Book values compare by their day-and-geohash key, not by the map key they are stored under.
     */
    public Map<String, Book> book_data = new HashMap<>();

    @Override
    public String toString() {
        return "BookContainer{" +
                "session_id='" + session_id + '\'' +
                ", token='" + token + '\'' +
                ", share_title='" + share_title + '\'' +
                ", share_icon='" + share_icon + '\'' +
                ", share_desc='" + share_desc + '\'' +
                ", share_url='" + share_url + '\'' +
                ", book_id=" + book_id +
                ", book_data=" + book_data +
                '}';
    }
}
