/*
 * Renders Shop items held by the ArrayAdapter base into shop_list_item rows, reusing rows through
 * an ItemHolder kept as each view's tag. getView shows the shop name, a distance label built from
 * the shop's location, the shopping category and the photo loaded through Constants.imageLoader.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrora.tour.R;
import com.selrora.tour.bean.base.Shop;
import com.selrora.tour.constant.Constants;

public class ShopAdapter extends ArrayAdapter<Shop> {
	private LayoutInflater inflater;
	private Context mContext;

	public ShopAdapter(Context context) {
		super(context, R.layout.shop_list_item);
		inflater = LayoutInflater.from(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Shop item = getItem(position);
		ItemHolder holder = null;

		if (view == null) {
			// Inflated with no parent, so the layout root's parameters are not resolved against
			// the list.
			view = (View) inflater.inflate(R.layout.shop_list_item, null);
			holder = new ItemHolder();
			holder.img = (ImageView) view.findViewById(R.id.shop_list_item_img);
			holder.name = (TextView) view.findViewById(R.id.shop_list_item_name);
			holder.distance = (TextView) view.findViewById(R.id.shop_list_item_distance);
			holder.info = (TextView) view.findViewById(R.id.shop_list_item_info);
			view.setTag(holder);
		}
		else{
			holder = (ItemHolder) view.getTag();
		}
		holder.name.setText(item.getName());
		// The raw distance is divided by 1000 to get kilometres; for example 150000 gives 150,
		// which takes the over-100 branch.
		double distance = item.getLocation().getDistance()/1000;
		String dis = "";
		// The label reads "more than 100 km" above 100; below 1 it is converted back to metres
		// (米); otherwise it is shown in kilometres (公里).
		if(distance>100)dis="大于100公里";
		else if(distance<1)dis=distance*1000+"米";
		else dis=distance+"公里";
		holder.distance.setText(dis);
		holder.info.setText(item.getShoppingcate());
		Constants.imageLoader.displayImage(item.getPhotos(), holder.img, Constants.image_display_options);
		return view;
	}
	
	/**
	 * Caches a row's child views so lookups happen only when the row is first inflated.
	 */
	static class ItemHolder{
		ImageView img;
		TextView name;
		TextView distance;
		TextView info;
	}
	
	static class HeadHolder{
		TextView headText;
	}
}
