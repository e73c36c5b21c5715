/*
 * Shows a mixed list of Worthto and Food entries under sticky headers with a section index. The
 * constructor computes mSectionIndices, the positions where the group value changes, and then
 * mSectionLetters from them. Both depend on the list as it was at construction and are not
 * recomputed later. getHeaderId groups rows by group value, getHeaderView labels a header by entry
 * type, and getView fills one shared row layout, hiding or clearing the fields a type doesn't use.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.selrora.tour.R;
import com.selrora.tour.bean.base.Food;
import com.selrora.tour.bean.base.Worthto;
import com.selrora.tour.constant.Constants;

import java.text.DecimalFormat;
import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ListViewRestauranAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer{

	private final String TAG = "ListViewRestauranAdapter";
	
	private LayoutInflater inflater;
	
	/**
	 * Entries are expected to be Worthto or Food. getHeaderId and getView treat anything that is
	 * not Worthto as Food and cast it.
	 */
	private ArrayList<Object> dataList;
	
	private Context mContext;
	
	private int[] mSectionIndices;
	
	private String[] mSectionLetters;
	
	static class HeadHolder{
		TextView headText;
	}
	
	static class ItemHolder{
		ImageView img;
		TextView  name;
		TextView  category;
		ImageView rating;
		TextView  reviews;
		TextView  distance;
		TextView  range;
		TextView  textView;
	}
	
	public ListViewRestauranAdapter(Context context, ArrayList<Object> list) {
		super();
		inflater = LayoutInflater.from(context);
		dataList = list;
		mContext = context;
		// The order matters: getSectionLetters reads mSectionIndices, so the indices must be
		// computed first.
		mSectionIndices = getSectionIndices();
		mSectionLetters = getSectionLetters();
	}
	
	/**
	 * Makes one pass that starts the result with 0 and lastFirstChar at 1, then adds each index
	 * where an item's group differs from the last group seen. For example, groups 1,1,2,2,2 give
	 * [0,2], while groups 0,0,1 give [0,0,2] because the first item already differs from the
	 * starting value.
	 */
	private int[] getSectionIndices() {
		ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
		long lastFirstChar = 1;
		sectionIndices.add(0);
		for (int i = 0; i < dataList.size(); i++) {
			if(dataList.get(i) instanceof Food){
				if (((Food)dataList.get(i)).getGroup() != lastFirstChar) {
					lastFirstChar = ((Food)dataList.get(i)).getGroup();
					sectionIndices.add(i);
				}
			}else if(dataList.get(i) instanceof Worthto){
				if (((Worthto)dataList.get(i)).getGroup() != lastFirstChar) {
					lastFirstChar = ((Worthto)dataList.get(i)).getGroup();
					sectionIndices.add(i);
				}
			}
		}
		int[] sections = new int[sectionIndices.size()];
		for (int i = 0; i < sectionIndices.size(); i++) {
			sections[i] = sectionIndices.get(i);
		}
		return sections;
	}
	
	/**
	 * Builds one entry per section start: the group value of the item at that index, as a string.
	 * It returns null for an empty list.
	 */
	private String[] getSectionLetters() {
		String[] letters = null;
		if(dataList.size() > 0){
			letters = new String[mSectionIndices.length];
			for (int i = 0; i < mSectionIndices.length; i++) {
				if(dataList.get(mSectionIndices[i]) instanceof Worthto){
					letters[i] = String.valueOf(((Worthto)dataList.get(mSectionIndices[i])).getGroup());
				}else if(dataList.get(mSectionIndices[i]) instanceof Food){
					letters[i] = String.valueOf(((Food)dataList.get(mSectionIndices[i])).getGroup());
				}
			}
		}
		return letters;
	}
	
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeadHolder headHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.food_list_sticky_head, null);
			headHolder = new HeadHolder();
			headHolder.headText = (TextView) convertView.findViewById(R.id.food_list_sticky_head_text);
			convertView.setTag(headHolder);
		} else {
			headHolder = (HeadHolder) convertView.getTag();
		}
		
		if(dataList.get(position) instanceof Worthto){
			headHolder.headText.setText(mContext.getResources().getString(R.string.list_view_adapter_group_head_worthto));
		}else{
			headHolder.headText.setText(mContext.getResources().getString(R.string.list_view_adapter_group_head_restauran));
		}
		
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// items are grouped by their group value
		long id;
		if(dataList.get(position) instanceof Worthto){
			id = ((Worthto)dataList.get(position)).getGroup();
		}else{
			// Any non-Worthto entry is cast to Food here, so another type would throw
			// ClassCastException.
			id = ((Food)dataList.get(position)).getGroup();
		}
		return id;
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder;
		if (convertView == null) {  
			convertView = inflater.inflate(R.layout.food_list_item, null);
			itemHolder = new ItemHolder();
			itemHolder.img = (ImageView) convertView.findViewById(R.id.food_list_item_img);
			itemHolder.name = (TextView) convertView.findViewById(R.id.food_list_item_name);
			itemHolder.category = (TextView) convertView.findViewById(R.id.food_list_item_category);
			itemHolder.rating = (ImageView) convertView.findViewById(R.id.food_list_item_rating);
			itemHolder.distance = (TextView) convertView.findViewById(R.id.food_list_item_distance);
			itemHolder.reviews = (TextView) convertView.findViewById(R.id.restauran_list_item_reviews);
			itemHolder.range = (TextView) convertView.findViewById(R.id.food_list_item_price_range);
			itemHolder.textView = (TextView) convertView.findViewById(R.id.food_list_item_price_text);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}
		if (dataList != null) {
			if(dataList.get(position) instanceof Worthto){
				
				Worthto locData = (Worthto) dataList.get(position);
				itemHolder.name.setText(locData.getName());
				itemHolder.category.setVisibility(View.VISIBLE);
				// Only the first category is shown, so getCategory() must have at least one entry.
				itemHolder.category.setText(locData.getCategory().get(0));
				// INVISIBLE keeps the rating's space in the row, whereas GONE on textView removes
				// it.
				itemHolder.rating.setVisibility(View.INVISIBLE);
				itemHolder.distance.setText("");
				itemHolder.range.setText("");
				if (((Worthto) dataList.get(position)).getPhotos() != null) {
					// Only the first photo's small image is used, and photos must be non-empty
					// when not null.
					Constants.imageLoader.displayImage(((Worthto) dataList.get(position)).getPhotos().get(0).getSmall(), itemHolder.img, Constants.image_display_options);
				} else {
					Constants.imageLoader.displayImage((String) null, itemHolder.img, Constants.image_display_options);
				}
				itemHolder.textView.setVisibility(View.GONE);
				
			}else{
				
				Food shopData = (Food) dataList.get(position);
				itemHolder.name.setText(shopData.getName());
				// The type is compared with "RESTAURANT" and "groupon" only. For other types just
				// the name, distance and image are set, and the remaining fields keep whatever the
				// reused row had.
				if(shopData.getType().equals("RESTAURANT")){
					itemHolder.category.setVisibility(View.VISIBLE);
					itemHolder.rating.setVisibility(View.VISIBLE);
					itemHolder.textView.setVisibility(View.VISIBLE);
					itemHolder.textView.setText("/人");
					itemHolder.category.setText(shopData.getCategory().get(0));
					itemHolder.rating.setImageResource(Constants.getRatingImg(shopData.getRating()));
					itemHolder.range.setText(shopData.getPrice_range());
				}
				if(shopData.getType().equals("groupon")){
					itemHolder.category.setVisibility(View.GONE);
					itemHolder.rating.setVisibility(View.INVISIBLE);
					itemHolder.textView.setText("");
					DecimalFormat decimalFormat = new DecimalFormat("######0.00");
					// Gives the deal price as a fraction of the source price on a scale of 10,
					// printed with two decimals and the 折 suffix. For example, deal 30 and source
					// 100 give 3.00.
					double dis = shopData.getPrice().getDeal() * 10.0 / shopData.getPrice().getSource();
					itemHolder.range.setText(decimalFormat.format(dis) + "折");
				}
				String distanceStr = "";
				// Below 1000 the raw value is shown with m. From 1000 up it is rounded to one
				// decimal in km, so 2345 becomes rint(23.45)=23, /10 = 2.3km.
				if(shopData.getLocation().getDistance() < 1000){
					distanceStr = shopData.getLocation().getDistance() +"m";
				}else{
					double distance = Math.rint(shopData.getLocation().getDistance() / 100.0)/10.0;
					distanceStr = distance +"km";
				}
					
				itemHolder.distance.setText(distanceStr);
				
				Constants.imageLoader.displayImage(shopData.getPhotos(), itemHolder.img, Constants.image_display_options);
			}
		}
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return mSectionLetters;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Out-of-range section indices are clamped to the last or the first section.
		if (sectionIndex >= mSectionIndices.length) {
			sectionIndex = mSectionIndices.length - 1;
		} else if (sectionIndex < 0) {
			sectionIndex = 0;
		}
		return mSectionIndices[sectionIndex];
	}

	@Override
	public int getSectionForPosition(int postion) {
		for (int i = 0; i < mSectionIndices.length; i++) {
			if (postion < mSectionIndices[i]) {
				return i - 1;
			}
		}
		return mSectionIndices.length - 1;
	}

}
