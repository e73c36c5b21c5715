/*
 * Gson-mapped country record. Each private m-prefixed field takes its value from the JSON key
 * named in its SerializedName annotation. Because of that mapping, renaming a field does not
 * affect parsing, but changing an annotation string does. Callers read and write the fields
 * through getm and setm pairs, which do no checking.
 */
package com.selrora.tour.bean.base;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Country {

    /** 国家名称 */
    @SerializedName("country_name")
    private String mCountryName;
    /**
     * Filled from the country key, kept separate from the name read from country_name.
     */
    @SerializedName("country")
    private String mCountry;
    /** 关闭国家图标 */
    @SerializedName("flag_off")
    private String mFlag_off;
    /** 开启国家图标*/
    @SerializedName("flag_on")
    private String mFlag_on;
    /*** 城市数量 */
    @SerializedName("total")
    private int mTotal;
    /** 城市列表 */
    @SerializedName("list")
    private List<City> mList;
    /** 响应状态 */
    @SerializedName("status")
    private String mStatus;


    private static final String FIELD_CITY_LIST = "list";
    private static final String FIELD_COUNTRY = "country";
    private static final String FIELD_COUNTRY_NAME = "country_name";
    private static final String FIELD_FLAG_OFF = "flag_off";
    private static final String FIELD_FLAG_ON = "flag_on";
    private static final String FIELD_TOTAL = "total";
    private static final String STATUS = "status";

    public String getmCountryName() {
        return mCountryName;
    }

    public void setmCountryName(String mCountryName) {
        this.mCountryName = mCountryName;
    }

    public String getmCountry() {
        return mCountry;
    }

    public void setmCountry(String mCountry) {
        this.mCountry = mCountry;
    }

    /**
     * mTotal comes straight from the total key; nothing here keeps it equal to the size of mList.
     */
    public int getmTotal() {
        return mTotal;
    }

    public void setmTotal(int mTotal) {
        this.mTotal = mTotal;
    }

    /**
     * Stays null when the JSON carries no list key, since the field has no initializer.
     */
    public List<City> getmList() {
        return mList;
    }

    public void setmList(List<City> mList) {
        this.mList = mList;
    }

    public String getmFlag_off() {
        return mFlag_off;
    }

    public void setmFlag_off(String mFlag_off) {
        this.mFlag_off = mFlag_off;
    }

    public String getmFlag_on() {
        return mFlag_on;
    }

    public void setmFlag_on(String mFlag_on) {
        this.mFlag_on = mFlag_on;
    }

    /**
     * Status arrives with each country object as a raw string and is not interpreted here.
     */
    public String getmStatus() {
        return mStatus;
    }

    public void setmStatus(String mStatus) {
        this.mStatus = mStatus;
    }



    /**
     * Appends mList through string concatenation, so a null mList prints as null.
     */
    @Override
    public String toString() {
        return "Country{" +
                "mCountryName='" + mCountryName + '\'' +
                ", mCountry='" + mCountry + '\'' +
                ", mFlag_off='" + mFlag_off + '\'' +
                ", mFlag_on='" + mFlag_on + '\'' +
                ", mStatus='" + mStatus + '\'' +
                ", mTotal=" + mTotal +
                ", mList=" + mList +
                '}';
    }
}
