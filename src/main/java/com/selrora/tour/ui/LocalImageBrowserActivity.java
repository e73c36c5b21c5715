/*
 * Shows a swipeable pager of local photos handed over in the launching intent, opened at a given
 * index and titled with the current page and the total count. onCreate reads the photo list and
 * the start index from the intent, binds the inner adapter, jumps to the start page, then calls
 * initView to wire the page listener and set the first title. The adapter and the page listener
 * share the mPhotos list, and mPosition follows the page on screen. Tapping the back icon finishes
 * the screen; taps on an image also reach onClick, which ignores them.
 */
package com.selrora.tour.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrora.tour.R;
import com.selrora.tour.bean.base.localphoto.LocalPhoto;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.view.HackyViewPager;

import java.util.ArrayList;

public class LocalImageBrowserActivity extends BaseAct implements View.OnClickListener {
    /**
     * Filled from the serializable "photos" extra; the adapter builds pages from it and the title
     * uses its size as the total.
     */
    public ArrayList<LocalPhoto> mPhotos;
    public HackyViewPager mViewPager;
    private PagerViewAdapter mPageAdapter;
    private ImageView mBackView;
    /**
     * Zero-based index of the page on screen; the title shows it plus one.
     */
    private int mPosition;
    private TextView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.localimage_brower_activity_layout);
        mPageAdapter = new PagerViewAdapter();
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        mPhotos = (ArrayList<LocalPhoto>) getIntent().getSerializableExtra("photos");
        mPosition = getIntent().getIntExtra("position", 0);
        mViewPager.setAdapter(mPageAdapter);
        // Runs after setAdapter so the pager already has pages to jump to; the index defaults to 0
        // when the intent has no "position" extra.
        mViewPager.setCurrentItem(mPosition);
        // Called after the start page is set, so the first title is built from the starting index.
        initView();
    }

    @Override
    public void reLoadData() {
    }

    public void initView() {
        mTitleView = (TextView) findViewById(R.id.image_tilte);
        mBackView = (ImageView) findViewById(R.id.common_back);
        mBackView.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                // Example: selecting page index 2 of 5 photos formats the title with 3 and 5.
                mTitleView.setText(getString(R.string.title_imagebrowser, mPosition + 1, mPhotos.size()));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mTitleView.setText(getString(R.string.title_imagebrowser, mPosition + 1, mPhotos.size()));
    }

    @Override
    public void onClick(View v) {
        int viewid = v.getId();
        switch (viewid) {
            case R.id.common_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Inflates a fresh page layout for each position the pager asks for and removes it again on
     * destroy, with no recycling.
     */
    class PagerViewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A null photo list gives an empty pager rather than a crash.
            return mPhotos != null ? mPhotos.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so identity is the
            // right test.
            return (view == object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page whenever the data set is
            // reported as changed.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public View instantiateItem(View container, int position) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(baseContext).inflate(R.layout.imagepageritem_child_layout, null);
            ImageView imageView = (ImageView) layout.findViewById(R.id.image);
            // Image taps go to the activity's onClick, whose default branch ignores them because
            // only the back icon id is handled.
            imageView.setOnClickListener(LocalImageBrowserActivity.this);
            if (!TextUtils.isEmpty(mPhotos.get(position).path)) {
                ImageLoader.getInstance().displayImage("file://" + mPhotos.get(position).path, imageView, Constants.image_display_options);
            }
            ((ViewPager) container).addView(layout);
            // This layout is the key object that isViewFromObject compares and destroyItem later
            // removes.
            return layout;
        }

    }
}
