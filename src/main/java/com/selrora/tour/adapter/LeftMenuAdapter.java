/*
 * Shows City rows (getCity_cn() text and a rounded image) narrowed down by country. The
 * constructor keeps the full list in original but starts filterCity empty, so the list has no rows
 * until getFilter().filter(...) runs. CountryFilter.performFiltering copies each City whose
 * country contains the constraint into a new list. publishResults then swaps that list into
 * filterCity and notifies the view. getView, getCount and getItem read only filterCity, never
 * original.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selrora.tour.R;
import com.selrora.tour.bean.base.City;
import com.selrora.tour.constant.Constants;

import java.util.ArrayList;

public class LeftMenuAdapter extends ArrayAdapter<City> implements Filterable{

	private ArrayList<City> original;
	private ArrayList<City> filterCity;
	/**
	 * A single listener instance is shared by every row's image load.
	 */
	private ImageLoadingListener animateFirstListener = new	Constants.AnimateFirstDisplayListener();
	private CountryFilter countryFilte;
	
	static class ViewHolder{
		TextView textView;
		ImageView imageView;
	}
	
	/**
	 * The list is kept by reference as the filter's source. The super call passes no items, so
	 * ArrayAdapter's own list stays empty and the overrides below supply all row data.
	 */
	public LeftMenuAdapter(Context context, ArrayList<City> list) {
		super(context, R.layout.left_menu_item);
		original = list;
		filterCity = new ArrayList<City>();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater) super.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.left_menu_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.groupon_detail_item_image);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.groupon_detail_item_text);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (filterCity != null) {
			viewHolder.textView.setText(filterCity.get(position).getCity_cn());
			// getCity() is stored as the text view's tag, next to the displayed getCity_cn() text,
			// so it can be read back from the row view.
			viewHolder.textView.setTag(filterCity.get(position).getCity());
			Constants.imageLoader.displayImage(filterCity.get(position).getImage(),
					viewHolder.imageView,
					Constants.image_display_options_rounde,
					animateFirstListener);
		}
		return convertView;
	}
	
	@Override
	public int getCount() {
		return filterCity == null ? 0 : filterCity.size();
	}
	
	@Override
	public City getItem(int position) {
		return filterCity.get(position);
	}

	@Override
	public Filter getFilter() {
		// Created lazily and then reused, so repeated getFilter() calls share one CountryFilter.
		if(countryFilte == null){
			countryFilte = new CountryFilter();
		}
		return countryFilte;
	}
	
	class CountryFilter extends Filter{
		
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			ArrayList<City> result = new ArrayList<City>();
			FilterResults filterResults = new FilterResults();
			
			// This is a case-sensitive substring test on each City's country, and matches keep the
			// order they have in original.
			for (City item : original) {
				if(item.getCountry().contains(constraint)){
					result.add(item);
				}
			}
			
			filterResults.values = result;
			filterResults.count = result.size();
			
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// The reference is replaced, not copied, so the filter's result list becomes the
			// adapter's data.
			filterCity = (ArrayList<City>) results.values;
			// When there are matches the rows are redrawn. With zero matches the adapter is
			// invalidated, and getCount then returns 0.
			if(results.count > 0){
				LeftMenuAdapter.this.notifyDataSetChanged();
			}else{
				LeftMenuAdapter.this.notifyDataSetInvalidated();
			}
		}
		
	}

}
