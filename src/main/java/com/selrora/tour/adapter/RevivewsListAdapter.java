/*
 * Binds a list of Review objects to rows of an AdapterView, inflating reviews_item only when no
 * recycled row is offered and caching its child views in a ViewHodler stored as the row's tag.
 * Each getView call fills the nickname, a friendly-formatted publish time, the content and the
 * first photo's small image, loaded through the shared Constants.imageLoader, and hides the rating
 * image.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrora.tour.R;
import com.selrora.tour.bean.base.Photos;
import com.selrora.tour.bean.base.Review;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.util.DateUtils;

import java.util.List;

public class RevivewsListAdapter extends BaseAdapter {

	private List<Review> mData;

	private Context mContext;

	/**
	 * The list is kept by reference, so later changes to it appear after notifyDataSetChanged; it
	 * must not be null, because getCount calls size on it.
	 */
	public RevivewsListAdapter(Context context, List<Review> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the row id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Review review = mData.get(position);
		ViewHodler hodler;
		// With no recycled row, a new one is inflated against the parent with attachToRoot false
		// and its views are looked up once; a recycled row reuses the holder kept in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.reviews_item, parent, false);
			hodler = new ViewHodler();
			hodler.headImg = (ImageView) convertView
					.findViewById(R.id.reviews_item_img);
			hodler.nickNmaeText = (TextView) convertView
					.findViewById(R.id.reviews_item_nickname);
			hodler.ratingImg = (ImageView) convertView
					.findViewById(R.id.reviews_item_rating);
			hodler.contentText = (TextView) convertView
					.findViewById(R.id.reviews_item_content);
			hodler.timeText = (TextView) convertView
					.findViewById(R.id.reviews_item_time);
			convertView.setTag(hodler);
		} else
			hodler = (ViewHodler) convertView.getTag();
		hodler.nickNmaeText.setText(review.getNickname());
		// The rating image is hidden on every bind, so rows never show it.
		hodler.ratingImg.setVisibility(View.GONE);
		hodler.timeText
				.setText(DateUtils.friendly_time(review.getDatepublished()));
		hodler.contentText.setText(review.getContent());
		// Only the first photo is used, so each review needs at least one photo; get(0) throws on
		// an empty list.
		Constants.imageLoader.displayImage("http:"
				+ ((Photos) review.getPhotos().get(0)).getSmall(), hodler.headImg,
				Constants.image_display_options);
		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	class ViewHodler {
		ImageView headImg;
		TextView nickNmaeText;
		ImageView ratingImg;
		TextView contentText;
		TextView timeText;
	}
}
