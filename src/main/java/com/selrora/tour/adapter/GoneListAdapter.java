/*
 * Backs a plain list of GoneUnit entries. getView builds or recycles a row, then binds the name,
 * per-person price, category, star image, numeric rating text and photo through GoneViewHolder.
 * initData replaces the rows, appendData adds to them and clear empties them, and each calls
 * notifyDataSetChanged.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrora.tour.R;
import com.selrora.tour.bean.base.GoneUnit;
import com.selrora.tour.constant.Constants;

import java.util.ArrayList;
import java.util.List;

public class GoneListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Owned by the adapter; initData and appendData copy entries into it.
	 */
	private List<GoneUnit> mData = new ArrayList<GoneUnit>();

	public GoneListAdapter(Context context) {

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
	public View getView(int position, View convertView, ViewGroup parent) {
		// On the new-row path the view is inflated, the holder is cached in the tag and then
		// bound. The recycled path reuses the holder and binds the same fields, but loads the
		// photo through ImageLoader.getInstance() rather than Constants.imageLoader.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_list_gone, null);
			GoneViewHolder goneHolder = new GoneViewHolder();
			goneHolder.name = (TextView) convertView
					.findViewById(R.id.item_list_gone_name);
			goneHolder.pic = (ImageView) convertView
					.findViewById(R.id.item_list_gone_image);
			goneHolder.category = (TextView) convertView
					.findViewById(R.id.item_list_gone_category);
			goneHolder.price = (TextView) convertView
					.findViewById(R.id.item_list_gone_price);
			goneHolder.rating_bar = (ImageView) convertView
					.findViewById(R.id.item_list_gone_rating);
			goneHolder.rating = (TextView) convertView
					.findViewById(R.id.item_list_gone_rating_txt);
			convertView.setTag(goneHolder);
			GoneUnit goneUnit = mData.get(position);
			// A null unit leaves the newly inflated row with its layout defaults.
			if (goneUnit != null) {
				goneHolder.setName(goneUnit.name, goneUnit.name_cn);
				goneHolder.setCostPerson(goneUnit.preson_cost, goneUnit.currency);
				goneHolder.category.setText(goneUnit.category);
				goneHolder.setRating(goneUnit.rating);
				// The rating appears both as stars and as text with "分" appended, so "4.5" gives
				// "4.5分".
				goneHolder.rating.setText(goneUnit.rating+"分");
				Constants.imageLoader.displayImage(goneUnit.photo, goneHolder.pic,
						Constants.image_display_options,
						new Constants.AnimateFirstDisplayListener());
			}
		} else {
			GoneViewHolder viewHolder = (GoneViewHolder) convertView.getTag();
			GoneUnit goneUnit = mData.get(position);
			// For a recycled row, a null unit keeps the previous item's content.
			if (goneUnit != null) {
				viewHolder.setName(goneUnit.name, goneUnit.name_cn);
				viewHolder.setCostPerson(goneUnit.preson_cost, goneUnit.currency);
				viewHolder.category.setText(goneUnit.category);
				viewHolder.setRating(goneUnit.rating);
				viewHolder.rating.setText(goneUnit.rating+"分");
				ImageLoader.getInstance().displayImage(goneUnit.photo,
						viewHolder.pic, Constants.image_display_options,
						new Constants.AnimateFirstDisplayListener());
			}
		}

		return convertView;
	}

	/**
	 * Null is ignored; an empty list clears the rows.
	 */
	public void initData(List<GoneUnit> data) {
		if (data != null) {
			mData.clear();
			mData.addAll(data);
			notifyDataSetChanged();
		}
	}

	/**
	 * Adds after the last row; null is ignored.
	 */
	public void appendData(List<GoneUnit> data) {
		if (data != null) {
			mData.addAll(data);
			notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Empties the rows and refreshes the list.
	 */
	public void clear(){
		if(mData != null){
			mData.clear();
			notifyDataSetChanged();
		}
	}
	private static class GoneViewHolder {
		TextView name;
		TextView category;
		ImageView pic;
		TextView price;
		View recommend_container;
		ImageView rating_bar;
		TextView rating;

		/**
		 * Uses the same half-star buckets, rounding down to the nearest 0.5 and capping at
		 * stars_5; "2.2" shows stars_2. Float.valueOf throws on null or non-numeric text.
		 */
		public void setRating(String starts) {
			float start = Float.valueOf(starts);
			if (start < 0.5) {
				rating_bar.setImageResource(R.drawable.stars_0);
			} else if (start < 1.0f) {
				rating_bar.setImageResource(R.drawable.stars_0_5);
			} else if (start < 1.5) {
				rating_bar.setImageResource(R.drawable.stars_1);
			} else if (start < 2.0f) {
				rating_bar.setImageResource(R.drawable.stars_1_5);
			} else if (start < 2.5) {
				rating_bar.setImageResource(R.drawable.stars_2);
			} else if (start < 3.0f) {
				rating_bar.setImageResource(R.drawable.stars_2_5);
			} else if (start < 3.5) {
				rating_bar.setImageResource(R.drawable.stars_3);
			} else if (start < 4.0f) {
				rating_bar.setImageResource(R.drawable.stars_3_5);
			} else if (start < 4.5) {
				rating_bar.setImageResource(R.drawable.stars_4);
			} else if (start < 5.0f) {
				rating_bar.setImageResource(R.drawable.stars_4_5);
			} else {
				rating_bar.setImageResource(R.drawable.stars_5);
			}
		}

		/**
		 * A positive cost shows currency, cost and "/人"; zero or negative hides the view. A null
		 * cost or currency leaves the view as it was, and non-numeric text throws.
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
		 * "Old Town" with "老城" gives "Old Town(老城)". An empty first name with "老城" gives just
		 * "老城", with no parentheses. An empty Chinese name leaves the first name alone.
		 */
		public void setName(String en_name, String cn_name) {
			StringBuilder builder = new StringBuilder(en_name);
			if (!TextUtils.isEmpty(cn_name)) {
				if (!TextUtils.isEmpty(en_name)) {
					builder.append("(" + cn_name + ")");
				} else {
					builder.append(cn_name);
				}
			}

			name.setText(builder.toString());
		}

	}

}
