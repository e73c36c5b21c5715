/*
 * Creates a fresh ImageView per page, cropped to fill the pager, and loads the item's link into it
 * through the shared image loader. The view is returned as the page's key and removed on destroy.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selrora.tour.bean.base.Imgsrc;
import com.selrora.tour.constant.Constants;

import java.util.List;

/**
 * Banner pages of the Japan shop screen: one image per Imgsrc link. The list is the caller's own,
 * so after filling it the caller calls notifyDataSetChanged.
 */
public class JapanPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<Imgsrc> mData;

    public JapanPagerAdapter(Context context, List<Imgsrc> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        // Reads the caller's list live, so newly added items count once notifyDataSetChanged is
        // called.
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Constants.imageLoader.displayImage(mData.get(position).getLink(), imageView,
                Constants.image_display_options);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the page view added in instantiateItem.
        container.removeView((View) object);
    }
}
