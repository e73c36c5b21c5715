/*
 * Serializable coin result: coin and coin_unit are strings while add_coin is an int, so an added
 * amount arrives as a number and the balance as text.
 */
package com.selrora.tour.bean;

import java.io.Serializable;

public class AppActiveResponse implements Serializable {

    public String coin;
    public int add_coin;
    public String coin_unit;
    public String description;

    @Override
    public String toString() {
        return "AppActiveResponse{" +
                "coin='" + coin + '\''
                + "add_coin='" + add_coin + '\''
                + "coin_unit='" + coin_unit + '\''
                + "description='" + description + '\''
                + '}';
    }
}
