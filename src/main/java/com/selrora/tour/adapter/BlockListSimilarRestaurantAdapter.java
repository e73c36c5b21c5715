/*
 * Renders one similar restaurant in a block list using the same card layout as the groupon block
 * list. It shows the name, price range, distance and photo, with a fresh view inflated per call.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrora.tour.R;
import com.selrora.tour.bean.base.Restaurants;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.view.BlockListAdapter;

public class BlockListSimilarRestaurantAdapter extends
		BlockListAdapter<Restaurants> {

	private Context mContext;

	public BlockListSimilarRestaurantAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public View getView(LayoutInflater layoutInflater,
			final int itemPosition) {
		Restaurants restaurant = getItem(itemPosition);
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
		name.setText(restaurant.getName());
		// The price range is shown as stored after a dollar sign, with no unit conversion.
		price.setText("$" + restaurant.getPrice_range());
		// Same distance rule as the groupon cards: under 1000 shows metres, otherwise one-decimal
		// kilometres, e.g. 15050 → rint(150.5) = 150.0 (tie to even) → 15.0km.
		distance.setText(restaurant.getLocation().getDistance() < 1000 ? restaurant
				.getLocation().getDistance() + "m" : Math.rint(restaurant
				.getLocation().getDistance() / 100.0)
				/ 10 + "km");
		Constants.imageLoader.displayImage(restaurant.getPhoto(), img,
				Constants.image_display_options_rounde);
		return view;
	}

}
