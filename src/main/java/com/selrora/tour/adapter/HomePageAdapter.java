/*
 * Supplies the home page pager with one page per recommendation, from a list held by reference.
 * instantiateItem inflates a page, fills the title, subtitle and image, and wires the see button
 * to open the item in WebViewActivity. It adds the page to the container itself and returns the
 * view as its key; destroyItem removes that same view.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrora.tour.R;
import com.selrora.tour.bean.base.Recomment;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.ui.WebViewActivity;

import java.util.List;

public class HomePageAdapter extends PagerAdapter {

	private Context mContext;
	private List<Recomment> mData;

	public HomePageAdapter(Context context, List<Recomment> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the page view itself as the
		// key object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final Recomment recomment = mData.get(position);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.home_page_item, container, false);
		ImageView header = (ImageView) view
				.findViewById(R.id.home_page_item_image);
		TextView title = (TextView) view
				.findViewById(R.id.home_page_item_title);
		TextView content = (TextView) view
				.findViewById(R.id.home_page_item_content);
		TextView see = (TextView) view.findViewById(R.id.home_page_item_see);
		see.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click uses the final recomment captured for this position, so each page
				// opens its own item.
				WebViewActivity.webViewIntent(mContext, recomment);
			}
		});
		title.setText(recomment.getTitle());
		content.setText(recomment.getSubtitle());
		Constants.imageLoader.displayImage(recomment.getImgsrc(), header,
				new Constants.AnimateFirstDisplayListener());
        container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
