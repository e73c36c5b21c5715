/*
 * Binds search results into reused rows with a type icon, a main name line, an optional city line
 * and the country. The row chooses its icon and layout from the item's _type string: city and
 * country results show the Chinese name and hide the city line, while every other type shows the
 * name and its city. initData replaces the results, appendData adds to them, clearData empties
 * them, and getData gives back a result or null for a position outside the list.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrora.tour.R;
import com.selrora.tour.bean.base.POI;
import com.selrora.tour.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchAda extends BaseAdapter {

	private List<POI> mData=new ArrayList<POI>();
	private Context mContext;
	
	public SearchAda(Context context) {
		this.mContext=context;
	}

	/**
	 * Uses the given list itself rather than a copy, so initData, appendData and clearData change
	 * the caller's list too.
	 */
	public SearchAda(Context context, List<POI> mData) {
		mContext=context;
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

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		SearchViewHolder viewHolder=null;
        POI item = mData.get(pos);
        LogUtils.e("SearchAda", "getView poi="+item);
		if(v==null){
			v = LayoutInflater.from(mContext).inflate(R.layout.item_search_layout, null);
			viewHolder = new SearchViewHolder();
			viewHolder.icon=(ImageView)v.findViewById(R.id.item_search_icon);
			viewHolder.txtScene=(TextView) v.findViewById(R.id.item_search_scene);
			viewHolder.txtCity=(TextView) v.findViewById(R.id.item_search_city);
			viewHolder.txtCountry=(TextView)v.findViewById(R.id.item_search_country);
			v.setTag(viewHolder);
		}else{
			viewHolder = (SearchViewHolder) v.getTag();
		}
		// Starts from the restaurant pin, so any _type that no case matches keeps that icon.
		int res = R.drawable.pin_restaurant;
		switch (item._type) {
		case "restauran":
			res=R.drawable.pin_restaurant;
			break;
		case "scene":
			res=R.drawable.pin_map;
			break;
		case "shop":
			res=R.drawable.pin_bag;
			break;
		case "country":
			res=R.drawable.search_country;
			break;
		case "city":
			res=R.drawable.search_city;
			break;
		default:
			break;
		}
		viewHolder.icon.setImageResource(res);
		String type = item._type;
		// Place results show their Chinese name with no city line. Every other type shows its name
		// and its Chinese city name; the city line is made visible again because a reused row may
		// have hidden it.
		if(type.equals("city") || type.equals("country")){
			viewHolder.txtScene.setText(item.name_cn);
			viewHolder.txtCity.setVisibility(View.GONE);
		}else {
			viewHolder.txtScene.setText(item.name+"");
			viewHolder.txtCity.setVisibility(View.VISIBLE);
			viewHolder.txtCity.setText(item.city_cn);
		}
		viewHolder.txtCountry.setText(item.country_cn);
		return v;
	}
	
	private static class SearchViewHolder{
		public ImageView icon;
		public TextView txtScene;
		public TextView txtCity;
		public TextView txtCountry;
	}
	
	/**
	 * Passing null leaves the current results and does not trigger a redraw.
	 */
	public void initData(List<POI> data){
		if(data!=null){
			mData.clear();
			this.mData.addAll(data);
			notifyDataSetChanged();
		}
	}
	
	public void appendData(List<POI> data){
		if(data!=null){
			this.mData.addAll(data);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Checks the bounds first, so a position outside 0 to size()-1 gives null instead of throwing,
	 * unlike getItem.
	 */
	public POI getData(int pos){
		if(pos>=0 && pos<mData.size()){
			return mData.get(pos);
		}
		return null;
	}
	
	public void clearData(){
		if(mData!=null){
			mData.clear();
			notifyDataSetChanged();
		}
	}
}
