/*
 * Renders one recommended food entry in a block list. Each getView call inflates the
 * recommended-food layout from the stored context, loads the item's small image through the
 * Constants image loader, and fills the name and photo-materials text.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrora.tour.R;
import com.selrora.tour.bean.base.Recommand;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.view.BlockListAdapter;

public class BlockListRecommendedFoodAdapter extends
		BlockListAdapter<Recommand> {

	private Context mContext;

	public BlockListRecommendedFoodAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public View getView(LayoutInflater layoutInflater, int itemPosition) {

		Recommand recomment = getItem(itemPosition);
		View view = LayoutInflater
				.from(mContext)
				.inflate(R.layout.recommended_food_item, null);
		ImageView img = (ImageView) view
				.findViewById(R.id.recommended_food_img);
		TextView textView1 = (TextView) view
				.findViewById(R.id.recommended_food_name);
		TextView textView2 = (TextView) view
				.findViewById(R.id.recommended_food_photo_materials);
		// The image loads asynchronously with the non-rounded display options, unlike the
		// restaurant cards, so the view can be returned before its picture appears.
		Constants.imageLoader.displayImage(recomment.getSmall(), img,
				Constants.image_display_options);
		textView1.setText(recomment.getName());
		textView2.setText(recomment.getPhoto_materials());
		return view;
	}

}
