package com.selrora.tour.bean.base;

import java.io.Serializable;

/**
 * Serializable record of one app listing with six string fields, all filled by the single
 * constructor; toString lists every field for logging.
 */
public class AppInfo implements Serializable {
    public String id;
    public String app_name;
    public String app_icon;
    public String download_url;
    public String ios_url;
    public String description;

    /**
     * Arguments bind in declaration order, so ios_url is fifth, after download_url, and
     * description is last; no argument is checked.
     */
    public AppInfo(String id, String app_name, String app_icon, String download_url, String ios_url, String description) {
        this.id = id;
        this.app_name = app_name;
        this.app_icon = app_icon;
        this.download_url = download_url;
        this.ios_url = ios_url;
        this.description = description;
    }

    @Override
    public String toString() {
        return "AppInfo{" +
                "id='" + id + '\'' +
                ", app_name='" + app_name + '\'' +
                ", app_icon='" + app_icon + '\'' +
                ", download_url='" + download_url + '\'' +
                ", ios_url='" + ios_url + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
