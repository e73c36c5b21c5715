package com.selrora.tour.bean.base;

/**
 * A photo in two sizes, small and big. It is a Photo, so lists that hold it can also be read
 * through Photo's s and b where the JSON uses those keys.
 */
public class Photos extends Photo {
    private String small;
    private String big;

    public String getSmall() {
        return small;
    }

    public String getBig() {
        return big;
    }
}
