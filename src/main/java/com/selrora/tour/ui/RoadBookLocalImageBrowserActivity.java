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
import com.selrora.tour.constant.Constants;
import com.selrora.tour.view.HackyViewPager;

import java.util.ArrayList;

public class RoadBookLocalImageBrowserActivity extends BaseAct implements View.OnClickListener{

    private ImageView mBackView;
    private PagerViewAdapter mPageAdapter;
    public ArrayList<String> mPhotos;
    private int mPosition;
    public HackyViewPager mViewPager;
    private TextView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.localimage_brower_activity_layout);
        mPageAdapter = new  PagerViewAdapter();
        mViewPager = (HackyViewPager)findViewById(R.id.view_pager);
        // Paths are read before the adapter is attached because getCount and instantiateItem read
        // mPhotos; if the extra is missing, getCount reports zero pages.
        mPhotos = (ArrayList<String>)getIntent().getSerializableExtra("photos");
        mPosition = getIntent().getIntExtra("position",0);
        mViewPager.setAdapter(mPageAdapter);
        // setCurrentItem follows setAdapter so the pager has items to jump to; with no "position"
        // extra it opens on the first photo.
        mViewPager.setCurrentItem(mPosition);
        initView();
    }

    @Override
    public void reLoadData() {

    }

    public void initView(){
        mTitleView = (TextView)findViewById(R.id.image_tilte);
        mBackView = (ImageView)findViewById(R.id.common_back);
        mBackView.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                mPosition = i;
                mTitleView.setText(getString(R.string.title_imagebrowser,(mPosition+1),mPhotos.size()));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The listener is attached after setCurrentItem, so the first selection never reaches
        // onPageSelected and the title is set here directly. The title gets a one-based index and
        // the total, so the third of five photos passes 3 and 5.
        mTitleView.setText(getString(R.string.title_imagebrowser,(mPosition+1),mPhotos.size()));
    }

    @Override
    public void onClick(View view) {
        final int viewid = view.getId();
        switch(viewid){
            // Only the back button is handled; page images also send their taps here, but their id
            // matches no case, so those taps are ignored.
            case R.id.common_back:
                finish();
                break;
        }
    }

    class PagerViewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPhotos != null?mPhotos.size():0;
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed, so a data-set change
            // rebuilds all pages instead of reusing them.
            return POSITION_NONE;
        }
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
        @Override
        public View instantiateItem(View container, int position) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(baseContext).inflate(R.layout.imagepageritem_child_layout, null);
            ImageView image = (ImageView) layout.findViewById(R.id.image);
            image.setOnClickListener(RoadBookLocalImageBrowserActivity.this);
            if(!TextUtils.isEmpty(mPhotos.get(position))) {
                ImageLoader.getInstance().displayImage("file://"+mPhotos.get(position),image, Constants.image_display_options);
            }
            ((ViewPager) container).addView(layout);
            // The inflated layout itself is the page key, which is why isViewFromObject compares
            // by identity.
            return layout;
        }
    }

}
