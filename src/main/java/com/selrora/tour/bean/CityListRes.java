/*
 * Gson maps the JSON keys named by FIELD_LIST and FIELD_TOTAL onto the private mLists and mTotal
 * through @SerializedName, and plain getters and setters expose them. Changing either constant
 * changes which JSON key is read.
 */
package com.selrora.tour.bean;

import com.google.gson.annotations.SerializedName;
import com.selrora.tour.bean.base.Country;

import java.util.List;

public class CityListRes {

    private static final String FIELD_LIST = "list";
    private static final String FIELD_TOTAL = "total";

    @SerializedName(FIELD_LIST)
    private List<Country> mLists;
    @SerializedName(FIELD_TOTAL)
    private int mTotal;

    public void setLists(List<Country> mLists) {
        this.mLists = mLists;
    }

    public List<Country> getLists() {
        return mLists;
    }

    public void setTotal(int mTotal) {
        this.mTotal = mTotal;
    }

    public int getTotal() {
        return mTotal;
    }
}
