/*
 * Turns each URL string into one page: an ImageView cropped to fill the pager, loaded through the
 * shared image loader. The view is also the page key, so isViewFromObject compares by identity and
 * destroyItem removes it directly.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selrora.tour.constant.Constants;

import java.util.List;

/**
 * Ticket photo pages, one image URL per page. The caller appends to the same list and then calls
 * notifyDataSetChanged.
 */
public class TicketPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<String> mData;

    public TicketPagerAdapter(Context context, List<String> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        // Read live, so items appended by the caller count once it calls notifyDataSetChanged.
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Constants.imageLoader.displayImage(mData.get(position), imageView, Constants.image_display_options);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
