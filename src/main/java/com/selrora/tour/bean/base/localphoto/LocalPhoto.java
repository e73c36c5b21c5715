/*
 * Describes one photo on the device by path, time, type, coordinates and size, and builds a
 * grouping key from its day and location. getBookKey calls getDateTime to turn the time, read as
 * seconds since the epoch, into a yyyyMMdd day. It then appends a six-character geohash prefix, or
 * a filler when the coordinates are missing. Equality and hashing use only the path, so two
 * instances with the same path match in sets and maps.
 */
package com.selrora.tour.bean.base.localphoto;

import android.text.TextUtils;

import com.github.davidmoten.geo.GeoHash;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LocalPhoto implements Serializable {
    public String path;
    public String time;
    public String type;
    public boolean isSelected;
    public String lat;
    public String lng;
    public int size;

    /**
     * Null or empty coordinates are stored as empty strings, so lat and lng are never null after
     * construction.
     */
    public LocalPhoto(String path, String time, String type, String lat, String lng, int size) {
        this.lat = "";
        this.lng = "";

        this.path = path;
        this.time = time;
        this.type = type;

        if(!TextUtils.isEmpty(lat)) {
            this.lat = lat;
        }

        if(!TextUtils.isEmpty(lng)) {
            this.lng = lng;
        }

        this.size = size;
    }

    public String getBookKey() {
        StringBuffer buffer = new StringBuffer(getDateTime());
        buffer.append("_");

        // Both coordinates must be present; the geohash case gives keys of the eight-digit day, an
        // underscore and six hash characters.
        if(!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            String geo_hash = GeoHash.encodeHash(Double.valueOf(lat), Double.valueOf(lng));
            buffer.append(geo_hash.substring(0, 6));
        } else {
            // With the separator appended before it, a key without coordinates ends in eight
            // underscores after the day.
            buffer.append("_______");
        }

        return buffer.toString();
    }

    public String getDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date time_date = new Date();
        // time holds seconds, so it is scaled to milliseconds for Date; a null or non-numeric time
        // throws NumberFormatException. The formatted day follows the device's default time zone.
        time_date.setTime(Long.valueOf(time) * 1000);

        return sdf.format(time_date);
    }

    @Override
    public boolean equals(Object o) {
        if(o != null && o instanceof LocalPhoto) {
            LocalPhoto other = (LocalPhoto)o;
            // Compares paths only; the time, type, coordinates, size and selection flag are
            // ignored.
            if(other.path.equals(this.path)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, which keeps hashCode consistent with
        // equals.
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public String toString() {
        return "LocalPhoto{" +
                "path='" + path + '\'' +
                ", time='" + time + '\'' +
                ", type='" + type + '\'' +
                ", isSelected=" + isSelected +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                ", size=" + size +
                '}';
    }
}
