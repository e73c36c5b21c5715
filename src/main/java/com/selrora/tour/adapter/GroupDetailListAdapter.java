/*
 * Lists the deals of a groupon detail screen from a list held by reference. getView recycles rows
 * through a ViewHolder kept in the view tag. For each row it writes the title, deal and original
 * prices, sold count, description and validity period.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrora.tour.R;
import com.selrora.tour.bean.base.Groupon;

import java.util.List;

public class GroupDetailListAdapter extends BaseAdapter {

	/**
	 * Caches child views looked up once per inflated row; every text field is rewritten on each
	 * bind, so recycled rows show only the current groupon.
	 */
	class ViewHolder {
		RelativeLayout all;
		TextView title;
		TextView del;
		TextView source;
		TextView sold;
		TextView content;
		TextView youxiao;
		LinearLayout top;
		LinearLayout bottom;
	}

	private Context mContext;
	private List<Groupon> mData;
	private boolean isShow;

	public GroupDetailListAdapter(Context context, List<Groupon> data) {
		this.mContext = context;
		this.mData = data;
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
		// The id is the position, so ids do not follow items when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Groupon groupon = mData.get(position);
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.group_detail_list_item, null);
			vh = new ViewHolder();
			vh.title = (TextView) convertView
					.findViewById(R.id.groupon_detail_title);
			vh.del = (TextView) convertView
					.findViewById(R.id.groupon_detail_del);
			vh.source = (TextView) convertView
					.findViewById(R.id.groupon_detail_source);
			vh.sold = (TextView) convertView
					.findViewById(R.id.groupon_detail_sold);
			vh.content = (TextView) convertView
					.findViewById(R.id.group_detail_content);
			vh.youxiao = (TextView) convertView
					.findViewById(R.id.group_detail_youxiaoqi);
			vh.all = (RelativeLayout) convertView
					.findViewById(R.id.group_detail_all);
			vh.top = (LinearLayout) convertView
					.findViewById(R.id.group_detail_top);
			vh.bottom = (LinearLayout) convertView
					.findViewById(R.id.group_detail_bottom);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		vh.title.setText(groupon.getTitle());
		// Both prices get a literal dollar prefix, e.g. a deal of 25 and a source price of 40 show
		// as "$25" and "$40".
		vh.del.setText("$" + groupon.getPrice().getDeal());
		vh.source.setText("$" + groupon.getPrice().getSource());
		vh.sold.setText(groupon.getSold_quantity() + "人购买");
		vh.content.setText(groupon.getDescription());
		// The validity text joins the expiry and end dates with a hyphen, each as its stored text.
		vh.youxiao.setText(groupon.getExpires_date() + "-"
				+ groupon.getEnd_date());

		return convertView;
	}
}
