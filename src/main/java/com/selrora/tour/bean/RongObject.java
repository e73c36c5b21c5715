package com.selrora.tour.bean;

import java.util.Date;

/**
 * Entity mapped to table "RONG_OBJECT": the cached name and avatar of a chat user or group, with
 * the time it was fetched.
 */
public class RongObject {

    private String id;
    private String name;
    private String avatar_url;
    private Date modify_time;

    /**
     * A freshly fetched entry: modify_time is now.
     */
    public RongObject(String id, String name, String avatar_url) {
        this(id, name, avatar_url, new Date());
    }

    public RongObject(String id, String name, String avatar_url, Date modify_time) {
        this.id = id;
        this.name = name;
        this.avatar_url = avatar_url;
        this.modify_time = modify_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public Date getModify_time() {
        return modify_time;
    }

    public void setModify_time(Date modify_time) {
        this.modify_time = modify_time;
    }

}
