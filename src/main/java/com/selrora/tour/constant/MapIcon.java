package com.selrora.tour.constant;

import android.graphics.Bitmap;

/**
 * The three POI map pins loaded at start-up (App.loadPoiIcon). Each is null until loaded, or when
 * loading failed; the map then falls back to its bundled pins.
 */
public class MapIcon {

    private static final MapIcon instance = new MapIcon();

    private volatile Bitmap foodBitmap;
    private volatile Bitmap sceneBitmap;
    private volatile Bitmap shopBitmap;

    private MapIcon() {
    }

    public static MapIcon getInstance() {
        return instance;
    }

    public Bitmap getFoodBitmap() {
        return foodBitmap;
    }

    public void setFoodBitmap(Bitmap foodBitmap) {
        this.foodBitmap = foodBitmap;
    }

    public Bitmap getSceneBitmap() {
        return sceneBitmap;
    }

    public void setSceneBitmap(Bitmap sceneBitmap) {
        this.sceneBitmap = sceneBitmap;
    }

    public Bitmap getShopBitmap() {
        return shopBitmap;
    }

    public void setShopBitmap(Bitmap shopBitmap) {
        this.shopBitmap = shopBitmap;
    }
}
