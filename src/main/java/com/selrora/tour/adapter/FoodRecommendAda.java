/*
 * Backs a plain list of restaurant recommendations. getView inflates or recycles a row, then binds
 * the Restaurant at that position through RecommendViewHolder, which formats the name, menu list,
 * star rating and per-person price. Data comes from the constructor's list or from initData and
 * appendData, which add to the list and call notifyDataSetChanged.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrora.tour.R;
import com.selrora.tour.bean.base.Restaurant;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class FoodRecommendAda extends BaseAdapter {

	private static final String TAG=FoodRecommendAda.class.getSimpleName();
	private Context mContext;
	/**
	 * The two-argument constructor replaces this with the caller's list itself, so later
	 * appendData or initData calls add to that same list object.
	 */
	private List<Restaurant> mData = new ArrayList<Restaurant>();

	public FoodRecommendAda(Context context, List<Restaurant> data) {
		mContext = context;
		mData = data;
	}

	public FoodRecommendAda(Context context) {
		mContext = context;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LogUtils.e(TAG+" getView", "position"+position);
		RecommendViewHolder viewHolder = null;
		// Creates or reuses the holder; the binding below runs on both paths.
		if (convertView == null) {
			viewHolder = new RecommendViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.food_recommend_list_item, null);
			viewHolder.business = (TextView) convertView
					.findViewById(R.id.food_recommend_business);
			viewHolder.pic = (ImageView) convertView
					.findViewById(R.id.food_recommend_main_image);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.food_recommend_title);
			viewHolder.recommend_menu = (TextView) convertView
					.findViewById(R.id.food_recommend_recommend_menus);
			viewHolder.category = (TextView) convertView
					.findViewById(R.id.food_recommend_category);
			viewHolder.rating_bar = (ImageView) convertView
					.findViewById(R.id.food_recommend_rating);
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.food_recommend_person_cost);
			
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RecommendViewHolder) convertView.getTag();
		}
		Restaurant restaurant = mData.get(position);
		LogUtils.e(TAG+" getView", "position "+" restaurant="+restaurant);

		// A null restaurant leaves a recycled row showing the earlier item's content.
		if (restaurant != null) {
			Constants.imageLoader.displayImage(restaurant.photo,
					viewHolder.pic, Constants.image_display_options);
			viewHolder.business.setText(restaurant.business+"");
			viewHolder.setName(restaurant.name, restaurant.name_cn);
			viewHolder.setRecommend_menu(restaurant.recommend_menus);
			viewHolder.category.setText(restaurant.category + "");
			viewHolder.setRatingBar(restaurant.rating);
			viewHolder.setCostPerson(restaurant.cost, restaurant.currency);
		}

		return convertView;
	}

	/**
	 * Null or empty data is ignored, and no refresh happens.
	 */
	public void appendData(List<Restaurant> data) {
		if (data != null && data.size() > 0) {
			mData.addAll(data);
			notifyDataSetChanged();
		}
	}

	/**
	 * Adds to the existing rows instead of replacing them, so calling it twice shows both lists.
	 */
	public void initData(List<Restaurant> data) {
		if (data != null) {
			mData.addAll(data);
			notifyDataSetChanged();
			LogUtils.e(TAG, "mData="+mData.toString());
		}
	}

	private static class RecommendViewHolder {

		TextView business;
		ImageView pic;
		TextView name;
		TextView recommend_menu;
		TextView category;
		ImageView rating_bar;
		TextView price;
		

		/**
		 * A positive cost shows currency, cost and "/人", so "¥" and "60" give "¥60/人"; zero or
		 * negative hides the view. A null cost or currency leaves the view as it was, and
		 * non-numeric text makes Float.valueOf throw.
		 */
		public void setCostPerson(String cost, String currency) {
			if (cost != null && currency != null) {
				float preson_cost = Float.valueOf(cost);
				if (preson_cost > 0) {
					price.setVisibility(View.VISIBLE);
					price.setText(currency + cost + "/人");
				} else {
					price.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * Puts the Chinese name in parentheses after the first name, so "Noodle House" and "面馆"
		 * give "Noodle House(面馆)". An empty Chinese name leaves just the first.
		 */
		public void setName(String en_name, String cn_name) {
			StringBuilder builder = new StringBuilder(en_name);
			if (!TextUtils.isEmpty(cn_name)) {
				builder.append("(" + cn_name + ")");
			}
			name.setText(builder.toString());
		}


		/**
		 * Joins the entries, each followed by a space, and skips any entry that is only a comma
		 * after trimming. {"Ramen", " , ", "Gyoza"} becomes "Ramen Gyoza ". A null array leaves
		 * the text unchanged.
		 */
		public void setRecommend_menu(String[] menus) {
			if (menus != null) {
				StringBuilder stringBuilder = new StringBuilder();
				for (String str : menus) {
					if (!str.trim().equals(",")) {
						stringBuilder.append(str + " ");
					}
				}
				recommend_menu.setText(""+stringBuilder.toString());
			}
		}

		/**
		 * Leaves the choice of star image to UIUtils.setRating.
		 */
		public void setRatingBar(String starts) {
			UIUtils.setRating(rating_bar,starts);
		}

	}
}
