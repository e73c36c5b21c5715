/*
 * Renders Ticket items stored in the ArrayAdapter base into ticket_list_item rows, reusing
 * inflated rows through a ViewHolder kept as the view tag. Each row shows the ticket's name, its
 * ticket name, a reference-price label and the photo loaded by the shared Constants.imageLoader.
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
import com.selrora.tour.bean.base.Ticket;
import com.selrora.tour.constant.Constants;

public class TicketAdapter extends ArrayAdapter<Ticket> {

	private LayoutInflater inflater;
	private Context mContext;
	
	public TicketAdapter(Context context) {
		super(context, R.layout.ticket_list_item);
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Ticket itemData = getItem(position);
		ViewHolder viewHolder;
		// A new row is inflated and its views are looked up only when no recycled view is passed
		// in.
		if(view==null){
			view = inflater.inflate(R.layout.ticket_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.nameText = (TextView) view.findViewById(R.id.ticket_list_item_name);
			viewHolder.infoText = (TextView) view.findViewById(R.id.ticket_list_item_info);
			viewHolder.taxText = (TextView) view.findViewById(R.id.ticket_list_item_tax);
			viewHolder.imageView = (ImageView) view.findViewById(R.id.ticket_list_item_img);
			view.setTag(viewHolder);
		}else
			viewHolder = (ViewHolder) view.getTag();
		viewHolder.nameText.setText(itemData.getName());
		viewHolder.infoText.setText(itemData.getTicket_name());
		// The prefix means "reference price"; the value is read from the nested offer object, so
		// getOffer must not return null.
		viewHolder.taxText.setText("参考价:"+itemData.getOffer().getOffer());
		Constants.imageLoader.displayImage(itemData.getPhoto(), viewHolder.imageView, Constants.image_display_options);
		return view;
	}
	
	static class ViewHolder{
		TextView nameText;
		TextView infoText;
		TextView taxText;
		ImageView imageView;
	}

}
