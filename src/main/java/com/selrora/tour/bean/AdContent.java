/*
 * Serializable holder pairing an app URL and message with one nested Ad, whose own toString is
 * used when this one prints.
 */
package com.selrora.tour.bean;

import java.io.Serializable;

public class AdContent implements Serializable {
    public String app_url;
    public String app_message;
    public Ad ad;

    @Override
    public String toString() {
        return "AdContent{" +
                "app_url='" + app_url + '\'' +
                ", app_message='" + app_message + '\'' +
                ", ad=" + ad +
                '}';
    }
}
