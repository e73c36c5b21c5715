/*
 * Carries one isFull flag, false until a caller sets it after construction.
 */
package com.selrora.tour.bean;

public class SelectImageEvent {
    public boolean isFull;

    public SelectImageEvent(){

    }

}
