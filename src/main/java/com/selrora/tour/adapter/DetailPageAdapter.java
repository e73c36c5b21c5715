/*
 * Builds each page on demand as a new ImageView that fills the pager and is scaled to fit inside
 * it. The photo's big URL is loaded through the shared image loader. The view itself is the page
 * key and is removed again on destroy.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selrora.tour.bean.base.DishMenu;
import com.selrora.tour.constant.Constants;

/**
 * One page per photo of a dish menu, each showing the photo's big image.
 */
public class DetailPageAdapter extends PagerAdapter {

    private Context mContext;
    private DishMenu mDishMenu;

    public DetailPageAdapter(Context context, DishMenu dishMenu) {
        mContext = context;
        mDishMenu = dishMenu;
    }

    @Override
    public int getCount() {
        // A missing menu or photo list gives an empty pager instead of an exception.
        if (mDishMenu == null || mDishMenu.getPhotos() == null) {
            return 0;
        }
        return mDishMenu.getPhotos().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the key, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Constants.imageLoader.displayImage(mDishMenu.getPhotos().get(position).getBig(), imageView,
                Constants.image_display_options);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the page view, so it can be removed directly.
        container.removeView((View) object);
    }
}
