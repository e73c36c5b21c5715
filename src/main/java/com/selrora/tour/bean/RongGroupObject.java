/*
 * Plain holder of a group's id, name and status. All three are set by the constructor and can be
 * changed through setters.
 */
package com.selrora.tour.bean;

/**
 * Entity mapped to table "RONG_GROUP_OBJECT": the last known chat status of a group.
 */
public class RongGroupObject {

    private String id;
    private String name;
    /**
     * Kept as the raw string given to the constructor or setter.
     */
    private String status;

    public RongGroupObject(String id, String name, String status) {
        this.id = id;
        this.name = name;
        this.status = status;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
