package com.selrora.tour.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * POI detail cards over the map. The caller clears and refills the fragment list, so every page is
 * rebuilt on notifyDataSetChanged.
 */
public class POIdetailAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mFragments;

    public POIdetailAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // The list may hold new fragments after a change, so no old page is kept.
        return POSITION_NONE;
    }
}
