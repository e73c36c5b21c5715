/*
 * Binds scenic spots into reused list rows, showing the Chinese and original names, an optional
 * selling point led by an inline icon, an optional rating and an optional "from" price. getView
 * reuses inflated rows through a holder tag, then styles the text with spans: an icon span, size
 * spans and a colour span. Rating and minimum price must each parse as a float, and each is shown
 * only when it is greater than zero.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrora.tour.R;
import com.selrora.tour.bean.base.ScenicSpots;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.view.SelectableRoundedImageView;

import java.util.List;

public class ScenicSpotsListAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<ScenicSpots> mData;

	public ScenicSpotsListAdapter(Context mContext,List<ScenicSpots> mData) {
		this.mContext=mContext;
		// Keeps the list reference it is given, so changes made through that reference show up at
		// the next redraw.
		this.mData=mData;
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int pos) {
		return mData.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		SpostHoder holder = null;
		ScenicSpots sss = mData.get(position);
		if (v==null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.scenic_spots_list_item, null);
			holder = new SpostHoder();
			holder.image=(SelectableRoundedImageView) v.findViewById(R.id.scenic_spots_item_image);
			holder.cn=(TextView) v.findViewById(R.id.scenic_spots_item_cn);
			holder.en=(TextView) v.findViewById(R.id.scenic_spots_item_en);
			holder.rating=(TextView) v.findViewById(R.id.scenic_spots_item_rating);
			holder.conent=(TextView) v.findViewById(R.id.scenic_spots_item_content);
			holder.price=(TextView) v.findViewById(R.id.scenic_spots_item_price);
			v.setTag(holder);
		}else {
			holder=(SpostHoder) v.getTag();
		}
		
		holder.cn.setText(sss.getName_cn());
		holder.en.setText(sss.getName());
		if (!TextUtils.isEmpty(sss.getSell_point())) {
			holder.conent.setVisibility(View.VISIBLE);
			Drawable d = mContext.getResources().getDrawable(R.drawable.viewlist_icon);
			// Sizes the icon to the text's line height, with a width of 8/7 of it; for a 35px line
			// the icon is 40px wide and 35px tall. The icon span replaces the four placeholder
			// characters, and the selling point is appended after it.
			d.setBounds(0, 0,8*holder.conent.getLineHeight()/7, holder.conent.getLineHeight());
			ImageSpan span = new ImageSpan(d);
			SpannableString str = new SpannableString("icon");
			str.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.conent.setText(str);
			holder.conent.append(sss.getSell_point());
			holder.conent.setEllipsize(TextUtils.TruncateAt.END);
		}else {
			holder.conent.setVisibility(View.GONE);
		}
		
		if(Float.parseFloat(sss.getRating())>0){
			holder.rating.setVisibility(View.VISIBLE);
			// Replaces the first dot with an apostrophe, adds the score suffix, and enlarges only
			// the first character to 22dip. For example, "4.5" becomes 4'5分 with the 4 enlarged.
			SpannableString ss = new SpannableString(sss.getRating().replaceFirst("\\.", "\'")+"分");
			ss.setSpan(new AbsoluteSizeSpan(22, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.rating.setText(ss);
		}else {
			holder.rating.setVisibility(View.GONE);
		}
		
		// The minimum price string must parse as a float. Values of zero or less hide the price
		// view.
		Float price = Float.parseFloat(sss.getPrice().min);
		if (price>0) {
			holder.price.setVisibility(View.VISIBLE);
			String s = sss.getPrice().currency;
			SpannableString s1 = new SpannableString(s);
			// The price is built from three parts: the currency at 15dip, then a space and the
			// minimum in the view's own style, then the suffix at 10dip in black. These are joined
			// through setText and append calls, so each part keeps its own spans.
			s1.setSpan(new AbsoluteSizeSpan(15, true), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.price.setText(s1);
			holder.price.append(" "+sss.getPrice().min);
			SpannableString e = new SpannableString("  起");
			e.setSpan(new AbsoluteSizeSpan(10, true), 0, e.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			e.setSpan(new ForegroundColorSpan(Color.BLACK), 0, e.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.price.append(e);
		}else {
			holder.price.setVisibility(View.GONE);
		}
		
		Constants.imageLoader.displayImage(sss.getPhoto(), holder.image, Constants.image_display_options);
		
		return v;
	}
	
	class SpostHoder{
		SelectableRoundedImageView image;
		TextView cn;
		TextView en;
		TextView rating;
		TextView conent;
		TextView price;
	}

}
