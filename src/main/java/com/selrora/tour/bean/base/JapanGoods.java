package com.selrora.tour.bean.base;

import java.io.Serializable;

/**
 * A Japan-shop offer; brandlist holds the ids of the shops that carry it, separated by commas.
 */
public class JapanGoods implements Serializable {
    private String title;
    private String desc;
    private String imgsrc;
    private String referprice;
    private Location shoplist;
    private String brandlist;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgsrc() {
        return imgsrc;
    }

    public String getReferprice() {
        return referprice;
    }

    public Location getShoplist() {
        return shoplist;
    }

    public String getBrandlist() {
        return brandlist;
    }
}
