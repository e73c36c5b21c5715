/*
 * Wraps the RongObject built for a user after it has been stored locally.
 */
package com.selrora.tour.events;

import com.selrora.tour.bean.RongObject;

public class RongUserInfoObjectEvent {
    public RongObject object;

    public RongUserInfoObjectEvent(RongObject object) {
        this.object = object;
    }
}
