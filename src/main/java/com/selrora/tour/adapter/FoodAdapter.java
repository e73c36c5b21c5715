/*
 * Fills a food list whose rows are either restaurants or groupons, chosen by the item's type
 * string. Items live in the ArrayAdapter base, and getView recycles rows through an ItemHolder
 * tag. For each row it sets the name, switches panels and texts for the RESTAURANT or GROUPON
 * case, then formats the distance in metres or kilometres and loads the photo through the
 * Constants image loader.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrora.tour.R;
import com.selrora.tour.bean.base.Food;
import com.selrora.tour.constant.Constants;

public class FoodAdapter extends ArrayAdapter<Food> {
	private LayoutInflater inflater;
	private Context mContext;

	public FoodAdapter(Context context) {
		super(context, R.layout.food_list_item);
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Food local_restaurant = getItem(position);

		ItemHolder itemHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.food_list_item, null);
			itemHolder = new ItemHolder();
			itemHolder.img = (ImageView) convertView
					.findViewById(R.id.food_list_item_img);
			itemHolder.name = (TextView) convertView
					.findViewById(R.id.food_list_item_name);
			itemHolder.category = (TextView) convertView
					.findViewById(R.id.food_list_item_category);
			itemHolder.rating = (ImageView) convertView
					.findViewById(R.id.food_list_item_rating);
			itemHolder.distance = (TextView) convertView
					.findViewById(R.id.food_list_item_distance);
			itemHolder.reviews = (TextView) convertView
					.findViewById(R.id.restauran_list_item_reviews);
			itemHolder.range = (TextView) convertView
					.findViewById(R.id.food_list_item_price_range);
			itemHolder.textView = (TextView) convertView
					.findViewById(R.id.food_list_item_price_text);
			itemHolder.storeLayout = (RelativeLayout) convertView
					.findViewById(R.id.food_list_item_store);
			itemHolder.groupLayout = (RelativeLayout) convertView
					.findViewById(R.id.food_list_item_group);
			itemHolder.sold_quantity = (TextView) convertView
					.findViewById(R.id.food_list_item_sold_quantity);
			itemHolder.deal = (TextView) convertView
					.findViewById(R.id.food_list_item_deal);
			itemHolder.source = (TextView) convertView
					.findViewById(R.id.food_list_item_source);
			itemHolder.tuan = (ImageView) convertView
					.findViewById(R.id.food_list_item_tuan);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}
		// Every holder field must be rewritten on each bind because rows are recycled; a field set
		// in only one type branch keeps what the previous item left when a later item skips that
		// branch.
		if (local_restaurant != null) {
			itemHolder.name.setText(local_restaurant.getName());
			// RESTAURANT rows show the store panel, category badge, rating and per-person price
			// text, and hide the groupon panel and icon; getType() must be non-null here.
			if (local_restaurant.getType().equals("RESTAURANT")) {
				itemHolder.storeLayout.setVisibility(View.VISIBLE);
				itemHolder.tuan.setVisibility(View.GONE);
				itemHolder.groupLayout.setVisibility(View.GONE);
				itemHolder.reviews.setText(local_restaurant.getReviews()
						+ "评论");
				itemHolder.category.setVisibility(View.VISIBLE);
				itemHolder.rating.setVisibility(View.VISIBLE);
				itemHolder.textView.setVisibility(View.VISIBLE);
				itemHolder.textView.setText(mContext.getResources().getString(
						R.string.person));
				// Only the first category is shown, and its text picks the badge colour: the
				// Mexican, American, Japanese, Chinese, Korean and Italian labels map to fixed
				// colours, and any other label gets a default colour.
				String category = (String) local_restaurant.getCategory().get(0);
				itemHolder.category.setText(category);
				itemHolder.category.setTextColor(Color.parseColor("#FFFFFFFF"));
				if (category.equals("墨西哥")) {
					itemHolder.category
							.setBackgroundColor(Color.parseColor("#008573"));
				} else if (category.equals("美式")) {
					itemHolder.category
							.setBackgroundColor(Color.parseColor("#2677d7"));
				} else if (category.equals("日式料理")
						|| category.equals("日式")) {
					itemHolder.category
							.setBackgroundColor(Color.parseColor("#f5a623"));
				} else if (category.equals("中式") || category.equals("中餐")
						|| category.equals("中华料理")) {
					itemHolder.category
							.setBackgroundColor(Color.parseColor("#f84c4c"));
				} else if (category.equals("韩式")) {
					itemHolder.category
							.setBackgroundColor(Color.parseColor("#ff816d"));
				} else if (category.equals("意大利料理")
						|| category.equals("意式")) {
					itemHolder.category
							.setBackgroundColor(Color.parseColor("#9966cc"));
				} else {
					itemHolder.category
							.setBackgroundColor(Color.parseColor("#7d8ebe"));
				}
				// A null or "-" rating leaves the rating image as it was, so a recycled row keeps
				// its earlier picture.
				if (local_restaurant.getRating() != null
						&& !local_restaurant.getRating().equals("-")) {
					itemHolder.rating.setImageResource(Constants
							.getRatingImg(local_restaurant.getRating()));
				}
				// A range that already contains "$" is shown as is; any other value gets the 日元
				// (yen) suffix, e.g. "1000" → "1000日元".
				if (local_restaurant.getPrice_range().contains("$")) {
					itemHolder.range.setText(local_restaurant.getPrice_range());
				} else {
					itemHolder.range.setText(local_restaurant.getPrice_range()
							+ "日元");
				}
			}
			// Compared against "GROUPON". This check is independent of the restaurant branch, so
			// an item with neither type keeps the panel visibility of the recycled row.
			if (local_restaurant.getType().equals(
					"groupon".toUpperCase())) {
				itemHolder.storeLayout.setVisibility(View.GONE);
				itemHolder.tuan.setVisibility(View.VISIBLE);
				itemHolder.groupLayout.setVisibility(View.VISIBLE);
				itemHolder.category.setVisibility(View.GONE);
				itemHolder.sold_quantity.setText(local_restaurant
						.getSold_quantity() + "+已购买");
				itemHolder.deal.setText(""
						+ local_restaurant.getPrice().getDeal());
				itemHolder.source.setText(""
						+ local_restaurant.getPrice().getSource());
			}

			// distance in kilometres
			double distance = local_restaurant.getLocation().getDistance() / 1000;
			String dis;
			// There are three ranges: over 100 km shows a fixed over-100-km label, under 1 km
			// shows the raw metre value with 米, and anything between shows kilometres with 公里. For
			// example, 500 falls under 1 km and shows metres, 5000 gives "5.0公里", and 250000 gets
			// the over-100 label.
			if (distance > 100) {
				dis = "大于100公里";
			} else {
				if (distance < 1) {
					dis = local_restaurant.getLocation().getDistance() + "米";
				} else {
					dis = distance + "公里";
				}
			}

			itemHolder.distance.setText(dis);
			Constants.imageLoader.displayImage(local_restaurant.getPhotos(),
					itemHolder.img, Constants.image_display_options);
		}
		return convertView;
	}

	/**
	 * Holds the child views for both row kinds, found once at inflation and reused on every
	 * rebind.
	 */
	static class ItemHolder {
		ImageView img;
		TextView name;
		ImageView rating;
		TextView distance;
		TextView reviews;
		TextView category;
		TextView range;
		RelativeLayout groupLayout;
		RelativeLayout storeLayout;
		TextView sold_quantity;
		TextView deal;
		ImageView tuan;
		TextView source;
		TextView textView;
	}

	static class HeadHolder {
		TextView headText;
	}

}
