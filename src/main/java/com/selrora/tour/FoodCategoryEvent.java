/*
 * Event carrying a changed food category string to its subscribers.
 */
package com.selrora.tour;

/**
 * Event bus, 美食分类另存发生变化的时候
 *
 */
public class FoodCategoryEvent {
    public String mFoodCategory;

    public FoodCategoryEvent(String c) {
        mFoodCategory = c;
    }
}
