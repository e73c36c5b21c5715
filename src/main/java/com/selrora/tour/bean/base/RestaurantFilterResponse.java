/*
 * Serializable filter choices: Area groups holding KeyValueBean children, and KeyValueBean sort
 * orders. Each getFirstDefault method returns a field of the first entry and also marks that entry
 * selected, and for zones its Area too, so calling one changes state.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;
import java.util.List;

public class RestaurantFilterResponse implements Serializable {
    public List<Area> areas;
    public List<KeyValueBean> orders;

    /**
     * Needs a non-empty first Area whose children are non-empty; otherwise nothing is marked and
     * it returns an empty string. The title variant marks the same entries, so calling both is
     * harmless.
     */
    public String getFirstDefaultZone(){
        String tempString = "";
        if (areas != null && areas.size() > 0 && areas.get(0).children !=null && areas.get(0).children.size()>0){
            areas.get(0).isSelected = true;
            areas.get(0).children.get(0).isSelected = true;
            tempString = areas.get(0).children.get(0).value;
        }
        return tempString;
    }

    public String getFirstDefaultZoneTitle(){
        String tempString = "";
        if (areas != null && areas.size() > 0 && areas.get(0).children !=null && areas.get(0).children.size()>0){
            areas.get(0).isSelected = true;
            areas.get(0).children.get(0).isSelected = true;
            tempString = areas.get(0).children.get(0).title;
        }
        return tempString;
    }

    /**
     * Falls back to "0" rather than an empty string when orders is null or empty.
     */
    public String getFirstDefaultOrder(){
        String tempString = "0";
        if ( orders != null && orders.size() > 0){
            orders.get(0).isSelected = true;
            tempString = orders.get(0).value;
        }
        return tempString;
    }

    public String getFirstDefaultOrderTitle(){
        String tempString = "0";
        if ( orders != null && orders.size() > 0){
            orders.get(0).isSelected = true;
            tempString = orders.get(0).title;
        }
        return tempString;
    }
}
