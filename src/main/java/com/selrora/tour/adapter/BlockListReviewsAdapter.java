/*
 * Renders one review in a block list with a freshly inflated view per call. It shows the nickname,
 * a rating image resolved by Constants.getRatingImg, a relative publish time from
 * DateUtils.friendly_time, the review text, and the first attached photo as the head image.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrora.tour.R;
import com.selrora.tour.bean.base.Photos;
import com.selrora.tour.bean.base.Review;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.util.DateUtils;
import com.selrora.tour.view.BlockListAdapter;

public class BlockListReviewsAdapter extends BlockListAdapter<Review> {

	private Context mContext;

	public BlockListReviewsAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public View getView(LayoutInflater layoutInflater,
			final int itemPosition) {
		Review review = getItem(itemPosition);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.reviews_item, null);
		ImageView head = (ImageView) view
				.findViewById(R.id.reviews_item_img);
		TextView nickname = (TextView) view
				.findViewById(R.id.reviews_item_nickname);
		ImageView rating = (ImageView) view
				.findViewById(R.id.reviews_item_rating);
		TextView content = (TextView) view
				.findViewById(R.id.reviews_item_content);
		TextView datepublished = (TextView) view
				.findViewById(R.id.reviews_item_time);
		nickname.setText(review.getNickname());
		rating.setImageResource(Constants.getRatingImg(review
				.getRating()));
		datepublished.setText(DateUtils.friendly_time(review
				.getDatepublished()));
		content.setText(review.getContent());
		// The head image URL is built by prepending "http:" to the first photo's small path, so
		// each review must carry at least one photo; get(0) on an empty list throws.
		Constants.imageLoader.displayImage("http:"
				+ ((Photos) review.getPhotos().get(0)).getSmall(), head,
				Constants.image_display_options);
		return view;
	}
}
