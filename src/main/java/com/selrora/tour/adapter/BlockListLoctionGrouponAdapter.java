/*
 * Renders one groupon as a card in a block list, filling the similar-restaurant layout with the
 * title, the deal price, a distance label and the medium photo. Items come from getItem of the
 * BlockListAdapter base, and getView inflates a fresh view on every call.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrora.tour.R;
import com.selrora.tour.bean.base.Groupon;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.view.BlockListAdapter;

public class BlockListLoctionGrouponAdapter extends
		BlockListAdapter<Groupon> {

	private Context mContext;

	public BlockListLoctionGrouponAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public View getView(LayoutInflater layoutInflater,
			final int itemPosition) {
		Groupon groupon = getItem(itemPosition);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.similar_restaurant_item, null);
		ImageView img = (ImageView) view
				.findViewById(R.id.similar_restaurant_item_img);
		TextView name = (TextView) view
				.findViewById(R.id.similar_restaurant_item_name);
		TextView price = (TextView) view
				.findViewById(R.id.similar_restaurant_item_price);
		TextView distance = (TextView) view
				.findViewById(R.id.similar_restaurant_item_distance);
		name.setText(groupon.getTitle());
		price.setText("$" + groupon.getPrice().getDeal());
		// Below 1000 the raw distance gets an "m" suffix; otherwise Math.rint rounds it to one
		// decimal of a kilometre, with ties going to even, e.g. 2345 → rint(23.45) = 23.0 → /10 →
		// 2.3km.
		distance.setText(groupon.getLocation().getDistance() < 1000 ? groupon
				.getLocation().getDistance() + "m" : Math.rint(groupon
				.getLocation().getDistance() / 100.0)
				/ 10 + "km");
		Constants.imageLoader.displayImage(groupon.getPhoto().getMedium_imgsrc(),
				img, Constants.image_display_options_rounde);
		return view;
	}

}
