/*
 * Backs a grid of dish menu entries from a list passed in at construction. The adapter keeps that
 * list by reference, so the count and items follow it. getView recycles cells through a ViewHolder
 * stored as the view tag, and loads each dish's first big photo through the ImageLoader singleton
 * with the shared first-display animation listener.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selrora.tour.R;
import com.selrora.tour.bean.base.DishMenu;
import com.selrora.tour.bean.base.Photos;
import com.selrora.tour.constant.Constants;

import java.util.List;

public class DishGridAdapter extends BaseAdapter {
	/**
	 * Caches the three child views of a cell so findViewById runs only when a cell is first
	 * inflated.
	 */
	class ViewHolder {
		ImageView bgImageView;
		TextView cnTextView;
		TextView enTextView;
	}

	private boolean isScrool;
	private Context mContext;
	private List<DishMenu> mData;
	private ImageLoadingListener animateFirstListener = new Constants.AnimateFirstDisplayListener();

	public DishGridAdapter(Context context, List<DishMenu> data) {
		this.mContext = context;
		this.mData = data;
	}

	@Override
	public int getCount() {
		return this.mData.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DishMenu data = mData.get(position);
		ViewHolder holder;
		if (convertView == null) {
			// Inflates against the parent without attaching, so the grid's layout params apply and
			// the grid itself adds the view.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.dish_detail_item, parent, false);
			holder = new ViewHolder();
			holder.bgImageView = (ImageView) convertView
					.findViewById(R.id.gridview_item_img);
			holder.cnTextView = (TextView) convertView
					.findViewById(R.id.gridview_item_cityname_cn);
			holder.enTextView = (TextView) convertView
					.findViewById(R.id.gridview_item_cityname_en);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (data.getPhotos().size() > 0) {

			ImageLoader.getInstance().displayImage(
					((Photos) data.getPhotos().get(0)).getBig(), holder.bgImageView,
					Constants.image_display_options_rounde,
					animateFirstListener);

			Log.v("TY", "getView");
			holder.cnTextView.setText(data.getPhoto_categories());
			holder.enTextView.setText(data.getPhoto_materials());
		} else {
			// With no photos, any pending load for this recycled ImageView is cancelled and the
			// image and both texts are cleared, so the cell does not keep the previous dish's
			// content.
			ImageLoader.getInstance().cancelDisplayTask(holder.bgImageView);
			holder.bgImageView.setImageDrawable(null);
			holder.cnTextView.setText("");
			holder.enTextView.setText("");
		}

		return convertView;
	}

	public void setIsScroll(boolean scro) {
		isScrool = scro;
	}
}
