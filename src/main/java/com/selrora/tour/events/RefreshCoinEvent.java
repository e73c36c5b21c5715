/*
 * Carries a coin value as text, posted by the app-active and profile jobs.
 */
package com.selrora.tour.events;

public class RefreshCoinEvent {
    public String MyCoin;

    public RefreshCoinEvent(String myCoin) {
        this.MyCoin = myCoin;
    }
}
