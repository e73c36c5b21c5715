/*
 * Binds a list of review entries to list rows, filling each row's avatar, nickname, star image,
 * per-person cost, comment text and a strip of rounded 70dp photo thumbnails. Rows are recycled: a
 * new row is inflated once and its child views are cached in a holder set as the row's tag. A
 * reused row is refilled from that holder after its old thumbnails are removed. Images load
 * through the shared loader and display options in Constants. The backing list is replaced by
 * initData, extended by appendData or emptied by clear, and each of these refreshes the list.
 */
package com.selrora.tour.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrora.tour.R;
import com.selrora.tour.bean.base.ReviewUnit;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.util.UIUtils;
import com.selrora.tour.view.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ReviewListAdapter extends BaseAdapter {
    private Activity mActivity;
	/**
	 * Backing rows; never null, since it is created here and only cleared or added to, never
	 * reassigned.
	 */
	private List<ReviewUnit> mData = new ArrayList<ReviewUnit>();  

	private static final String TAG = ReviewListAdapter.class.getSimpleName();  
    
	public ReviewListAdapter(Activity activity) {  
		mActivity = activity;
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
		// Ids are just positions, so they change whenever initData replaces the rows.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ReviewUnit data = mData.get(position);

		// A null convertView means no row is available for reuse, so one is inflated and its views
		// are looked up once; the holder keeps them so later binds skip findViewById.
		if (convertView == null) {

			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.item_list_review, null);
			ReviewViewHolder rvh = new ReviewViewHolder();
			
	        rvh.pic = (ImageView)convertView.findViewById(R.id.item_list_review_pic);
	        rvh.nickname = (TextView)convertView.findViewById(R.id.item_list_review_nickname);
	        rvh.rating_bar = (ImageView)convertView.findViewById(R.id.item_list_review_rating_bar);
	        rvh.price = (TextView)convertView.findViewById(R.id.item_list_review_price);
	        rvh.comment = (TextView)convertView.findViewById(R.id.item_list_review_comment);
	        rvh.imgLinear = (LinearLayout)convertView.findViewById(R.id.item_list_review_img_linear);
	        rvh.containerLinear = (LinearLayout)convertView.findViewById(R.id.item_list_review_container_linear);
	        
	        
	        Constants.imageLoader.displayImage(data.user.profile_pic, rvh.pic, Constants.image_display_options);
	        // Concatenating with an empty string shows a null nickname as the text null instead of
	        // throwing.
	        rvh.nickname.setText(data.user.nickname + "");
	        rvh.setRating(data.rating);
	        rvh.setCostPerson(data.preson_cost, data.currency);
	        rvh.comment.setText(data.comments + "");
	        
	        // Each photo is wrapped in its own layout so spacing can be given as padding. With
	        // three photos, the first two get 10dp right padding and the third gets none, leaving
	        // no trailing gap.
	        if(data.photos != null && data.photos.size() > 0) {
			     for(int i=0;i<data.photos.size();i++) {

			    		LinearLayout linear = new LinearLayout(mActivity);
			    		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			    		linear.setLayoutParams(lp);
			    		if( i < data.photos.size() -1) {
			    		    linear.setPadding( 0, 0, UIUtils.getDpToPx(mActivity, 10f), 0);
			    		} else {
			    			linear.setPadding( 0, 0, 0, 0);
			    		}
			    		
			    		SelectableRoundedImageView icon = new SelectableRoundedImageView(mActivity);
			     	    ViewGroup.LayoutParams vpl = new ViewGroup.LayoutParams(UIUtils.getDpToPx(mActivity, 70f), UIUtils.getDpToPx(mActivity, 70f));
			        	icon.setLayoutParams(vpl);
			        	icon.setScaleType(ImageView.ScaleType.FIT_XY);
			        	icon.setCornerRadiiDP(10f, 10f, 10f, 10f);

			        	Constants.imageLoader.displayImage(data.photos.get(i).s, icon, Constants.image_display_options);
			        	linear.addView(icon);
			        	rvh.imgLinear.addView(linear);
			  }
		 }

			convertView.setTag(rvh);
		} else {
            // A recycled row still shows an earlier review, so every field is overwritten here,
            // not only the ones this review has.
            ReviewViewHolder rvh = (ReviewViewHolder)convertView.getTag();
	        Constants.imageLoader.displayImage(data.user.profile_pic, rvh.pic, Constants.image_display_options);
	        rvh.nickname.setText(data.user.nickname + "");
	        rvh.setRating(data.rating);
	        rvh.setCostPerson(data.preson_cost, data.currency);
	        rvh.comment.setText(data.comments + "");
	        
	        // drop the photos of the review this view showed before
	        rvh.imgLinear.removeAllViews();
            if(data.photos != null && data.photos.size() > 0) {
				     for(int i=0;i<data.photos.size();i++) {
				    		LinearLayout linear = new LinearLayout(mActivity);
				    		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				    		linear.setLayoutParams(lp);
				    		if( i < data.photos.size() -1) {
				    		    linear.setPadding( 0, 0, UIUtils.getDpToPx(mActivity, 10f), 0);
				    		} else {
				    			linear.setPadding( 0, 0, 0, 0);
				    		}
				    		
				    		SelectableRoundedImageView icon = new SelectableRoundedImageView(mActivity);
				     	    ViewGroup.LayoutParams vpl = new ViewGroup.LayoutParams(UIUtils.getDpToPx(mActivity, 70f), UIUtils.getDpToPx(mActivity, 70f));
				        	icon.setLayoutParams(vpl);
				        	icon.setScaleType(ImageView.ScaleType.FIT_XY);
				        	icon.setCornerRadiiDP(10f, 10f, 10f, 10f);

				        	Constants.imageLoader.displayImage(data.photos.get(i).s, icon, Constants.image_display_options);
				        	linear.addView(icon);
				        	rvh.imgLinear.addView(linear);
				  }
			 }
		}
		return convertView;
	}

	/**
	 * A null list is ignored and keeps the current rows; otherwise the entries are copied into the
	 * adapter's own list, so later changes to the caller's list do not show.
	 */
	public void initData(List<ReviewUnit> data) {
		if (data != null) {
			mData.clear();
			mData.addAll(data);
			notifyDataSetChanged();
		}
	}

	/**
	 * New rows go after the existing ones in the given order; null is ignored.
	 */
	public void appendData(List<ReviewUnit> data) {
		if (data != null) {
			mData.addAll(data);
			notifyDataSetChanged();
		}

	}

	public void clear() {
		if (mData != null) {
			mData.clear();
			notifyDataSetChanged();
		}

	}
	
	
	/**
	 * Caches one row's child views and turns the raw rating and cost strings into what the row
	 * shows.
	 */
	private static class ReviewViewHolder {

		  ImageView pic;
		  TextView nickname;
		  ImageView rating_bar;
		  TextView comment;
		  TextView price;
		  LinearLayout containerLinear;
		  LinearLayout imgLinear;
				
          /**
           * Maps the parsed rating onto eleven half-star images by rounding down to the nearest
           * half. For example, 3.7 is below 4.0 but not below 3.5, so it shows stars_3_5, and
           * anything 5 or above shows stars_5. A null or non-numeric string makes Float.valueOf
           * throw.
           */
          public void setRating(String str) {
        	  float star = Float.valueOf(str);
        	  
		if(star < 0.5) {
			rating_bar.setImageResource(R.drawable.stars_0);
		} else if(star < 1.0f) {
			rating_bar.setImageResource(R.drawable.stars_0_5);
		} else if(star < 1.5) {
			rating_bar.setImageResource(R.drawable.stars_1);
		} else if(star < 2.0f) {
			rating_bar.setImageResource(R.drawable.stars_1_5);
		} else if(star < 2.5) {
			rating_bar.setImageResource(R.drawable.stars_2);
		} else if(star < 3.0f) {
			rating_bar.setImageResource(R.drawable.stars_2_5);
		} else if(star < 3.5) {
			rating_bar.setImageResource(R.drawable.stars_3);
		} else if(star < 4.0f) {
			rating_bar.setImageResource(R.drawable.stars_3_5);
		} else if(star < 4.5) {
			rating_bar.setImageResource(R.drawable.stars_4);
		} else if(star < 5.0f) {
			rating_bar.setImageResource(R.drawable.stars_4_5);
		} else {
			rating_bar.setImageResource(R.drawable.stars_5);
		}
		
          }  
          
          /**
           * The cost line is shown only when both strings are present and the cost parses above
           * zero. It then reads the currency, the cost string exactly as given and a per-person
           * suffix, so cost 25 with currency C gives C25/人. Zero, negative or missing values hide
           * it with GONE, so it takes no space.
           */
          public void setCostPerson(String person, String currency) {
        	  if(person != null && currency != null) {
                  float price = Float.valueOf(person);
                  if(price > 0) {
                	  this.price.setVisibility(View.VISIBLE);
                	  this.price.setText(currency + person + "/人");
                  } else {
                	  this.price.setVisibility(View.GONE);
                  }
              } else {
                  this.price.setVisibility(View.GONE);
              }
          }
	}

}
