/*
 * Lists reviews, each with the author's avatar, nickname, comment text, a rating image and a row
 * of up to four photo thumbnails. Rows come from an internal list that initData replaces and
 * addData appends to, and both refresh the list view. Thumbnails are rebuilt on every bind and
 * sized from the screen width passed to the constructor. Tapping a thumbnail opens
 * ImageBrowserActivity at that photo.
 */
package com.selrora.tour.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrora.tour.R;
import com.selrora.tour.bean.base.Photo;
import com.selrora.tour.bean.base.Review;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.ui.ImageBrowserActivity;
import com.selrora.tour.util.UIUtils;
import com.selrora.tour.view.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {

	private Context mContext;
	private List<Review> mData = new ArrayList<Review>();
	private ProgressDialog dialog;
	private int mScreenWidth;

	/**
	 * Static, so every constructor call overwrites it for all instances with 2 dp converted to
	 * pixels; the initial 5 applies only before any adapter is built.
	 */
	public static int HorizontalScrollViewCHILDMARGIN = 5;
	/**
	 * Leaves mScreenWidth at 0; only the other constructor supplies a width.
	 */
	public CommentListAdapter(Context c){
		this.mContext = c;
		HorizontalScrollViewCHILDMARGIN = UIUtils.getDpToPx(mContext, 2);
	}
	public CommentListAdapter(Context c,int screenwidth,int screenheigth){
		this.mContext = c;
		HorizontalScrollViewCHILDMARGIN = UIUtils.getDpToPx(mContext, 2);
		this.mScreenWidth =screenwidth;
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int i) {
		return mData.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		Review review = mData.get(i);

		ViewHolder viewHolder = null;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.comment_item_layout, null);

			viewHolder = new ViewHolder();

			viewHolder.avtarView = (SelectableRoundedImageView) view.findViewById(R.id.comment_avatar);
			viewHolder.nameView = (TextView)view.findViewById(R.id.comment_name);
			viewHolder.descrView = (TextView) view.findViewById(R.id.comment_descr);
			viewHolder.ratingView = (ImageView) view.findViewById(R.id.comment_rating);
			viewHolder.picContainers = (LinearLayout)view.findViewById(R.id.comment_pic_containers);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}


		viewHolder.nameView.setText(review.user.nickname);
		viewHolder.descrView.setText(
                review.comments);

		ImageLoader.getInstance().displayImage(review.user.profile_pic,
				viewHolder.avtarView, Constants.image_display_options);
		// UIUtils.setRating picks the rating image from the review's rating value.
		UIUtils.setRating(viewHolder.ratingView, review.rating);

		int photo_size = review.photos.size();
	
		// At most four thumbnails; the last one shows how many photos are left
		int pic_width = (mScreenWidth -  HorizontalScrollViewCHILDMARGIN*6 - UIUtils.getDpToPx(mContext, 80))/4;
		// pic_width splits the width left after 80 dp and six margins into four. For example, 1080
		// px at density 3 gives 6 px margins and (1080-36-240)/4 = 201 px. Six margins fit because
		// the first thumbnail has no left margin and the fourth has no right margin.
		int lastpic = photo_size > 4 ? 4 : photo_size;
		// Recycled rows still hold the previous review's thumbnails, so the container is emptied
		// before new ones are added.
		viewHolder.picContainers.removeAllViews();
		if(photo_size > 0){
			viewHolder.picContainers.setVisibility(View.VISIBLE);
			for(int j = 0;j < lastpic;j++){
				LinearLayout.LayoutParams child_params = new LinearLayout.LayoutParams(pic_width,pic_width);
				SelectableRoundedImageView picview = new SelectableRoundedImageView(mContext);
				picview.setCornerRadiiDP(8, 8, 8, 8);
				if(j == 0){
					child_params.setMargins(
							0,
							HorizontalScrollViewCHILDMARGIN,
							HorizontalScrollViewCHILDMARGIN,
							HorizontalScrollViewCHILDMARGIN);
				}else if(j == 3){
					 child_params.setMargins(
							 HorizontalScrollViewCHILDMARGIN,
							 HorizontalScrollViewCHILDMARGIN,
							 0,
							 HorizontalScrollViewCHILDMARGIN);
					// With 7 photos the fourth thumbnail shows a count of 3; with exactly 4 photos
					// it gets 0.
					picview.setLeftCount(photo_size - 4);
				}else{
					child_params.setMargins(
							HorizontalScrollViewCHILDMARGIN,
							HorizontalScrollViewCHILDMARGIN,
							HorizontalScrollViewCHILDMARGIN,
							HorizontalScrollViewCHILDMARGIN);
				}
			
				ImageLoader.getInstance().displayImage(review.photos.get(j).s, picview, Constants.image_display_options);
                final int positon = j;
                // Each thumbnail gets its own list holding all of the review's photos, so the
                // browser can page through them starting at this thumbnail's index.
                final ArrayList<Photo> photos = new ArrayList<Photo>();
				if(photos.size() == 0){
					photos.addAll(review.photos);
				}
				picview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, ImageBrowserActivity.class);
						intent.putExtra("position", positon);
						intent.putExtra("photos", photos);
						mContext.startActivity(intent);
					}
				});
				viewHolder.picContainers.addView(picview,child_params);
			}
		}else{
			viewHolder.picContainers.setVisibility(View.GONE);
		}
					

		return view;
	}

	class ViewHolder {
		SelectableRoundedImageView avtarView;
		ImageView ratingView;
		TextView nameView;
		TextView descrView;
		LinearLayout picContainers;
		
	}

	public void addData(List<Review> data) {
		// A null or empty list is ignored, and the view is not refreshed.
		if(data!=null&& data.size()>0){
			mData.addAll(data);
		    notifyDataSetChanged();
		}
	}
	
	public void initData(List<Review> data){
		// A null or empty list leaves the current reviews shown instead of clearing them.
		if(data!=null&& data.size()>0){
			mData.clear();
		    mData.addAll(data);
		    notifyDataSetChanged();
		}
	}

	

}
