/*
 * Serializable entry whose identity comes from its timestamp and first geohash: getBookKey joins
 * the formatted day with a geohash prefix, and equals and hashCode both use that key. As a result,
 * urls never affect equality. timestamp must parse as a long count of seconds.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Book implements Serializable {
    public List<String> urls = new ArrayList<>();
    public String timestamp;
    public List<String> geohash = new ArrayList<>();


    /**
     * Seconds are multiplied by 1000 because Date takes milliseconds; the default time zone
     * decides the printed day.
     */
    public String getDateString(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date();
        date.setTime(Long.valueOf(timestamp) * 1000);
        return sdf.format(date);
    }

    /**
     * The key is the yyyyMMdd day, an underscore, then the first six geohash characters, or seven
     * underscores when geohash is empty; a first geohash shorter than six characters makes
     * substring throw.
     */
    public String getBookKey(){
        StringBuffer bookKeyStringBuffer = new StringBuffer(getDateTime() + "_");
        if (geohash.size() > 0){
            bookKeyStringBuffer.append(geohash.get(0).substring(0, 6));
        }else {
            bookKeyStringBuffer.append("_______");
        }
        return bookKeyStringBuffer.toString();
    }

    public String getDateTime(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        date.setTime(Long.valueOf(timestamp) * 1000);
        return sdf.format(date);
    }

    /**
     * Two Books on the same day with the same geohash prefix are equal even when their times or
     * urls differ.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == null){
            result = false;
        }else {
            if (o instanceof Book){
                result = (((Book) o).getBookKey().equals(getBookKey()));
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return getBookKey().hashCode();
    }

    @Override
    public String toString() {
        return "Book{" +
                "urls=" + urls +
                ", timestamp='" + timestamp + '\'' +
                ", geohash=" + geohash +
                '}';
    }
}
