/*
 * Shows a swipeable gallery of the photos passed in the launching intent, opened at a given
 * position, with a "current of total" title. The adapter inflates one page per photo and loads its
 * b URL through ImageLoader. The page listener keeps mPosition and the title in step with swipes.
 * The back icon closes the screen.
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
import com.selrora.tour.bean.base.Photo;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.view.HackyViewPager;

import java.util.ArrayList;

public class ImageBrowserActivity extends BaseAct implements View.OnClickListener {
	private PagerViewAdapter mPageAdapter;
	public HackyViewPager mViewPager;
	public ArrayList<Photo> mPhotos;
	private int mPosition;
	
	private TextView mTitleView;
	private ImageView mBackView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_brower_activity_layout);
		mPageAdapter = new PagerViewAdapter();
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		// Both extras come from the caller; a missing position opens the first photo.
		mPhotos = (ArrayList<Photo>) getIntent().getSerializableExtra("photos");
		mPosition = getIntent().getIntExtra("position", 0);
		mViewPager.setAdapter(mPageAdapter);
		// The page listener is registered later in initView, so this initial jump does not reach
		// it; initView sets the first title itself.
		mViewPager.setCurrentItem(mPosition);
		initView();
	}
	@Override
	public void reLoadData() {
		
	}
	public void initView() {
		mTitleView = (TextView) findViewById(R.id.image_tilte);
		mBackView =  (ImageView) findViewById(R.id.common_back);
		mBackView.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int position) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				mPosition = position;
				// The title is 1-based, so position 0 of 5 photos passes 1 and 5 into the format
				// string.
				mTitleView.setText(getString(R.string.title_imagebrowser, (mPosition+1) ,mPhotos.size()));
			}
			
		});
		
		mTitleView.setText(getString(R.string.title_imagebrowser, (mPosition+1) ,mPhotos.size()));
	}

	@Override
	public void onClick(View v) {
		int viewid = v.getId();
		switch (viewid) {
		case R.id.common_back: 
			finish();
			break;
		}
	}

	class PagerViewAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mPhotos != null ? mPhotos.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager rebuild every page whenever the adapter's
			// data is reported as changed.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Each page is a fresh inflated layout added to the pager and returned as its key,
			// which isViewFromObject matches by identity.
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(baseContext).inflate(R.layout.imagepageritem_child_layout, null);
			ImageView imageview =(ImageView) layout.findViewById(R.id.image);
			// Image clicks reach onClick, whose switch acts only on the back view's id.
			imageview.setOnClickListener(ImageBrowserActivity.this);
			// A photo with an empty b value gets a page with no image loaded.
			if(!TextUtils.isEmpty(mPhotos.get(position).b)){
				ImageLoader.getInstance().displayImage(mPhotos.get(position).b, imageview,Constants.image_display_options);
			}
			((ViewPager) container).addView(layout);
			return layout;
		}
	}
}
