/*
 * Event object carrying one int, currentIndex, which starts at 0.
 */
package com.selrora.tour.bean.base;

public class AlphabetEvent {
    public int currentIndex;
}
