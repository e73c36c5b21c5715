/*
 * Wraps the RongObject built for a group after it has been stored locally.
 */
package com.selrora.tour.events;

import com.selrora.tour.bean.RongObject;

public class RongGroupInfoObjectEvent {
    public RongObject object;

    public RongGroupInfoObjectEvent(RongObject object) {
        this.object = object;
    }
}
