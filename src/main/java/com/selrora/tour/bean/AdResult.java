/*
 * Outermost advertisement wrapper, carrying a single AdResponse in its public res field.
 */
package com.selrora.tour.bean;

import java.io.Serializable;

public class AdResult implements Serializable {
    public AdResponse res;

    @Override
    public String toString() {
        return "AdResult{" +
                "res=" + res +
                '}';
    }
}
