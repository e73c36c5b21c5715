/*
 * Callback with one method that receives the int position of a clicked text item.
 */
package com.selrora.tour.util;

public interface MyTextClickListener {
    void click(int position);
}
