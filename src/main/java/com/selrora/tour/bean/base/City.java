/*
 * Holds one city as Gson fills it: each field is private with an m prefix, and @SerializedName
 * binds it to its JSON key. The Java names can change freely, but the annotation strings must keep
 * matching the reply. Only getters are given, so nothing here changes a field after parsing.
 */
package com.selrora.tour.bean.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A city of a Country's list. getCity()/getmCity() and getCity_cn()/getmCityName() read the same
 * English and Chinese names; getImage() is the card photo.
 */
public class City implements Serializable {

    /** 英文城市名 */
    @SerializedName("city")
    private String mCity;
    /** 中文城市名 */
    @SerializedName("city_cn")
    private String mCityName;
    /** 国家英文代码 */
    @SerializedName("country")
    private String mCountry;
    /** 地理编码的城市名 */
    @SerializedName("g_city")
    private String mGCity;
    /**
     * Latitude and longitude arrive as text, not numbers, and must be parsed before any
     * arithmetic.
     */
    @SerializedName("lat")
    private String mLat;
    @SerializedName("lng")
    private String mLng;
    /** 城市图片 */
    @SerializedName("photo")
    private String mPhoto;
    /** 城市背景图片 */
    @SerializedName("photo_bg")
    private String mPhotoBg;
    /** 推荐页背景图片 */
    @SerializedName("image_bg")
    private String mImageBg;
    /** 天气 */
    @SerializedName("temperature")
    private String mTemperature;
    /**
     * Read back unchanged by getmSymbol.
     */
    @SerializedName("symbol")
    private String mSymbol;
    /** 时区, 如 America/Los_Angeles */
    @SerializedName("timezone")
    private String mTimezone;

    public String getCity() {
        return mCity;
    }

    public String getCity_cn() {
        return mCityName;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getG_city() {
        return mGCity;
    }

    /**
     * getImage and getmPhoto both return the photo key, whereas getImage_bg returns image_bg and
     * getmPhotoBg returns the separate photo_bg key.
     */
    public String getImage() {
        return mPhoto;
    }

    public String getImage_bg() {
        return mImageBg;
    }

    public String getmCity() {
        return mCity;
    }

    public String getmCityName() {
        return mCityName;
    }

    public String getmLat() {
        return mLat;
    }

    public String getmLng() {
        return mLng;
    }

    public String getmPhoto() {
        return mPhoto;
    }

    public String getmPhotoBg() {
        return mPhotoBg;
    }

    public String getmTemperature() {
        return mTemperature;
    }

    public String getmSymbol() {
        return mSymbol;
    }

    public String getmTimezone() {
        return mTimezone;
    }
}
