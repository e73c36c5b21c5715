package com.selrora.tour.view;

import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the block-list adapters: holds the items and leaves building each item's view to the
 * subclass.
 */
public abstract class BlockListAdapter<T> {

    private List<T> mItems = new ArrayList<T>();

    /**
     * The list is kept by reference, not copied.
     */
    public void setList(List<T> list) {
        mItems = list;
    }

    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    public abstract View getView(LayoutInflater layoutInflater, int itemPosition);
}
