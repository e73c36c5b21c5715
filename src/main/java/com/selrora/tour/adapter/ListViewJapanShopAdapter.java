/*
 * Renders JapanCategory rows with a picture, the category name in its own colour, and a line
 * naming its child categories. Child names come from a JSON string read once from the app cache in
 * the constructor. getView parses that string again for every row and collects each category whose
 * parent id equals the row's cat_id. Rows reuse their ViewHolder through the view tag.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selrora.tour.AppContext;
import com.selrora.tour.R;
import com.selrora.tour.bean.JanpanShop;
import com.selrora.tour.bean.base.JapanCategory;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.util.JsonUtils;

public class ListViewJapanShopAdapter extends ArrayAdapter<JapanCategory> {

	private LayoutInflater inflater;
	private Context mContext;
	private String cacheString;
	private ImageLoadingListener animateFirstListener = new Constants.AnimateFirstDisplayListener();
	
	static class ViewHolder{
		ImageView imgView;
		TextView  nickNameText;
		TextView  cat2Text;
	}
	
	public ListViewJapanShopAdapter(Context context) {
		super(context, R.layout.japan_shop_item);
		inflater = LayoutInflater.from(context);
		// The cache is read only here, so entries written to it after construction don't reach
		// this adapter.
		cacheString = AppContext.getCache().getAsString("cache_json_japan_shop");
		mContext = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getItem reads the items held by ArrayAdapter itself, which is created here with none.
		JapanCategory itemData = (JapanCategory) this.getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.japan_shop_item, null);
			viewHolder = new ViewHolder();
			viewHolder.nickNameText = (TextView) convertView
					.findViewById(R.id.japan_shop_nickname);
			viewHolder.imgView = (ImageView) convertView
					.findViewById(R.id.japan_shop_img);

			viewHolder.cat2Text = (TextView) convertView.findViewById(R.id.japan_shop_cat2);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		Constants.imageLoader.displayImage(itemData.getCat_pic(),
				viewHolder.imgView, Constants.image_display_options_rounde, animateFirstListener);
		
		viewHolder.nickNameText.setText(itemData.getCat_name());
		// cat_color must be a string Color.parseColor accepts, such as #RRGGBB or a colour name.
		viewHolder.nickNameText.setTextColor(Color.parseColor(itemData.getCat_color()));
		
		String cat2 = "";
		// The cache string is parsed on every getView call. When parsing yields null, cat2Text is
		// not set for this row.
		JanpanShop list = JsonUtils.fromJson(this.cacheString, JanpanShop.class);
		if (list != null) {
			// The whole parsed list is scanned for each row, so the order of child names follows
			// their order in the cached JSON.
			for (JapanCategory itemCatData : list.getResponse().getList()) {
				if (itemCatData.getCat_parent_id().equals(itemData.getCat_id())) {
					// Each child name is followed by "、". For example, children A and B build
					// "A、B、", which the step below trims to "A、B".
					cat2 += itemCatData.getCat_name() + "、";
				}
			}
			// drop the trailing separator
			if (cat2.length() > 0) {
				cat2 = cat2.substring(0, cat2.length() - 1);
			}
			viewHolder.cat2Text.setText(cat2);
		}
		return convertView;
	}
	
}
