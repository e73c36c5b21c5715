/*
 * Renders JapanGoods rows from the items held by this ArrayAdapter: title, description, reference
 * price with a 日元 suffix, the address of getShoplist(), and an image. Views are looked up once
 * when a row is inflated and reused through a ViewHolder stored in the view's tag.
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
import com.selrora.tour.bean.base.JapanGoods;
import com.selrora.tour.constant.Constants;

public class ListViewJpanShopListAdapter extends ArrayAdapter<JapanGoods> {

	private LayoutInflater inflater;
	
	private Context mContext;
	
	static class ViewHolder{
		ImageView imgView;
		TextView nameText;
		TextView infoText;
		TextView priceText;
		TextView addressText;
	}
	
	public ListViewJpanShopListAdapter(Context context) {
		super(context, R.layout.japan_shop_list_item);
		inflater = LayoutInflater.from(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getItem reads the list ArrayAdapter keeps, since the constructor passes only the layout
		// and no items.
		JapanGoods itemData = this.getItem(position);
		ViewHolder viewHolder;
		// A recycled convertView already carries its ViewHolder, so findViewById runs only for
		// newly inflated rows.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.japan_shop_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.japan_shop_list_item_name);
			viewHolder.imgView = (ImageView) convertView
					.findViewById(R.id.japan_shop_list_item_img);
			viewHolder.infoText = (TextView) convertView
					.findViewById(R.id.japan_shop_list_item_info);
			viewHolder.priceText = (TextView) convertView
					.findViewById(R.id.japan_shop_list_item_price);
			viewHolder.addressText = (TextView) convertView
					.findViewById(R.id.japan_shop_list_item_address);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// When the item is null nothing is set, so a reused row keeps the previous item's content.
		if (itemData != null) {
			viewHolder.nameText.setText(itemData.getTitle());
			viewHolder.infoText.setText(itemData.getDesc());
			// The price is concatenated as text, so getReferprice() is printed as-is with no
			// number formatting.
			viewHolder.priceText.setText(itemData.getReferprice() + "日元");
			viewHolder.addressText.setText(itemData.getShoplist().getAddress());
			// The image is loaded with image_display_options and no loading listener, unlike the
			// rounded options used elsewhere.
			Constants.imageLoader.displayImage(itemData.getImgsrc(),
					viewHolder.imgView, Constants.image_display_options);
		}
		return convertView;

	}

}
