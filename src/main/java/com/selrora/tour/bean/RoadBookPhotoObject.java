/*
 * Describes one photo by id, path, type, capture time, location, size and status strings, and
 * derives a grouping key from its day and rough location.
 */
package com.selrora.tour.bean;

import android.text.TextUtils;

import com.github.davidmoten.geo.GeoHash;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RoadBookPhotoObject {



    public String id;
    public String path;
    public String type;
    public String time;
    public String lat;
    public String lng;
    public String size;
    public String submitstatus;
    public String uploadstatus;

    public RoadBookPhotoObject(){

    }

    /**
     * 由日期和位置的 geohash 前6位组成的分组 key
     */
    public String getBookKey(){
        // The key is the yyyyMMdd day, an underscore, then six geohash characters or seven
        // underscores: 8+1+6 = 15 characters with a location, 8+1+7 = 16 without.
        StringBuffer buffer = new StringBuffer(getDateTime());
        buffer.append("_");
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)){
            // lat and lng must parse as numbers or Double.valueOf throws; keeping six geohash
            // characters puts nearby photos in one cell.
            buffer.append(GeoHash.encodeHash(Double.valueOf(lat), Double.valueOf(lng)).substring(0, 6));
        }else {
            buffer.append("_______");
        }
        return buffer.toString();
    }

    /**
     * 获得日期格式
     */
    public String getDateTime(){
        // Formats in the device's default time zone, so one instant can fall on different days in
        // different zones.
        SimpleDateFormat sdf = new   SimpleDateFormat( "yyyyMMdd");
        Date date = new Date();
        // time is read as seconds since the epoch and scaled to milliseconds; a null or
        // non-numeric time throws NumberFormatException.
        date.setTime(Long.valueOf(time) * 1000);
        return sdf.format(date);
    }

    public RoadBookPhotoObject(String id, String path, String type, String time, String lat, String lng, String size, String submitstatus, String uploadstatus) {
        this.id = id;
        this.path = path;
        this.type = type;
        this.time = time;
        this.lat = lat;
        this.lng = lng;
        this.size = size;
        this.submitstatus = submitstatus;
        this.uploadstatus = uploadstatus;
    }
}
