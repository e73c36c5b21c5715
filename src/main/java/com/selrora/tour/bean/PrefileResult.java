/*
 * Wraps a single ProfileRes in the profile field so it can serve as the response part of
 * PrefileModel.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.ProfileRes;

import java.io.Serializable;

public class PrefileResult implements Serializable {
    public ProfileRes profile;

    public PrefileResult(ProfileRes profile) {
        this.profile = profile;
    }

    @Override
    public String toString() {
        return "PrefileResult{" +
                "profile=" + profile +
                '}';
    }
}
