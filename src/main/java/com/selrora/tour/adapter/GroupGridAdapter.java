/*
 * Shows groupon-capable shops in a grid using the similar-restaurant card layout, from a list held
 * by reference. getView recycles cells through a ViewHodler tag and writes the name, deal and
 * source prices, and the raw distance. It then loads the large image through the ImageLoader
 * singleton with rounded display options and the shared first-display listener.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selrora.tour.R;
import com.selrora.tour.bean.base.GrouponAble;
import com.selrora.tour.constant.Constants;

import java.util.List;

public class GroupGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<GrouponAble> mShop;
	private ImageLoadingListener animateFirstListener = new Constants.AnimateFirstDisplayListener();

	public GroupGridAdapter(Context context, List<GrouponAble> shop) {
		this.mContext = context;
		this.mShop = shop;
	}

	@Override
	public int getCount() {
		return mShop.size();
	}

	@Override
	public Object getItem(int position) {
		return mShop.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GrouponAble shop = mShop.get(position);
		ViewHodler hodler;
		if (convertView == null) {
			// Inflated against the grid without attaching, so the grid's layout params apply.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.similar_restaurant_item, parent, false);
			hodler = new ViewHodler();
			hodler.image = (ImageView) convertView
					.findViewById(R.id.similar_restaurant_item_img);
			hodler.name = (TextView) convertView
					.findViewById(R.id.similar_restaurant_item_name);
			hodler.price = (TextView) convertView
					.findViewById(R.id.similar_restaurant_item_price);
			hodler.distance = (TextView) convertView
					.findViewById(R.id.similar_restaurant_item_distance);
			// The same layout carries an extra view for the source price, which the block-list
			// cards leave unset.
			hodler.srouse = (TextView) convertView
					.findViewById(R.id.similar_restaurant_item_rerous);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		hodler.name.setText(shop.getName());
		hodler.price.setText("$" + shop.getPrice().getDeal());
		hodler.srouse.setText("$" + shop.getPrice().getSource());
		// Distance is always shown as a metre count with no kilometre conversion, unlike the
		// block-list cards, e.g. 2345 stays in metres rather than becoming 2.3km.
		hodler.distance.setText(shop.getLocation().getDistance() + "m");

		ImageLoader.getInstance().displayImage(
				shop.getPhoto().getLarge_imgsrc(), hodler.image,
				Constants.image_display_options_rounde, animateFirstListener);

		return convertView;
	}

	/**
	 * Caches the five child views of a cell so each is found only once per inflation.
	 */
	class ViewHodler {
		ImageView image;
		TextView name;
		TextView price;
		TextView distance;
		TextView srouse;

	}

}
