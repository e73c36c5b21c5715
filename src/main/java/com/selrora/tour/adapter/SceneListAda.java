/*
 * Binds a list of points of interest into recycled list rows, each showing a photo, name,
 * category, star rating and score, reward text, opening status, distance and a "from" price.
 * getView inflates a row only when none is handed back for reuse, caches its child views in a
 * ViewHolder stored as the row's tag, then calls the holder's setters to turn the item's raw
 * string fields into text, visibility and drawable choices. initData replaces the rows, appendData
 * adds to the end and clear empties them, and each of these tells the list to redraw.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrora.tour.R;
import com.selrora.tour.bean.base.POI;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SceneListAda extends BaseAdapter {

	private View.OnClickListener onFilterClickListener;
	/**
	 * The adapter's own row list. initData and appendData copy the given items into it, so a
	 * caller's later edits to its own list do not change what is shown.
	 */
	private List<POI> mData = new ArrayList<POI>();
	private Context mContext;
	
	
	public SceneListAda(Context mContext) {
		this.mContext = mContext;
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
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Fetched before the row is chosen so that both the inflate branch and the reuse branch
		// bind the same item. If the entry is null, neither branch binds anything, and a reused
		// row keeps showing the item it held before.
		POI poi = (POI) mData.get(pos);
		LogUtils.e("SceneListAda", "poi="+poi);
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_poi_scene, null);
			// Child views are looked up only once per inflated row. The holder is then carried in
			// the row's tag, so rebinding a reused row skips every findViewById call.
			viewHolder = new ViewHolder();
			viewHolder.pic=(ImageView) convertView.findViewById(R.id.item_main_store_image);
			viewHolder.name=(TextView) convertView.findViewById(R.id.item_main_store_name);
			viewHolder.rating_bar=(ImageView) convertView.findViewById(R.id.item_main_store_rating);
			viewHolder.ratingScore=(TextView) convertView.findViewById(R.id.item_main_store_rating_txt);
			viewHolder.category=(TextView) convertView.findViewById(R.id.item_main_store_category);
			viewHolder.rank=(TextView) convertView.findViewById(R.id.item_main_store_rank);
			viewHolder.group=(TextView) convertView.findViewById(R.id.item_main_store_group); 
			viewHolder.businessLinear=(LinearLayout) convertView.findViewById(R.id.item_main_store_business_linear); 
			viewHolder.business=(TextView) convertView.findViewById(R.id.item_main_store_business_txt); 
			viewHolder.distance=(TextView) convertView.findViewById(R.id.item_list_poi_scene_distance); 
			viewHolder.txtPrice = (TextView) convertView.findViewById(R.id.item_main_store_price);
			// Both the inflate branch and the reuse branch run the same binding steps.
			// poi.distance must not be null, because its distance and unit fields are read
			// directly.
			if(poi!=null){
				Constants.imageLoader.displayImage(poi.photo, viewHolder.pic,  Constants.image_display_options,new Constants.AnimateFirstDisplayListener());
				viewHolder.name.setText(poi.name+"");
				viewHolder.category.setText(poi.category);
				viewHolder.setRating(poi.rating);
				viewHolder.setRatingScore(poi.rating);
				viewHolder.setRank(poi.group_buy, poi.reward);
				viewHolder.setBusinessLinear(poi.business);
				viewHolder.setDistance(poi.distance.distance, poi.distance.unit);
				viewHolder.setPrice(poi.preson_cost, poi.currency);
				
			}
			// Must be set before the row is handed back, because the reuse branch reads the holder
			// only from this tag.
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
			if(poi!=null){
				Constants.imageLoader.displayImage(poi.photo, viewHolder.pic, Constants.image_display_options,new Constants.AnimateFirstDisplayListener());
				viewHolder.name.setText(poi.name);
				viewHolder.category.setText(poi.category);
				viewHolder.setRating(poi.rating);
				viewHolder.setRatingScore(poi.rating);
				viewHolder.setRank(poi.group_buy, poi.reward);
				viewHolder.setBusinessLinear(poi.business);
				viewHolder.setDistance(poi.distance.distance, poi.distance.unit);
	    		viewHolder.setPrice(poi.preson_cost, poi.currency);
			}
		}
		
		return convertView;
	}
	
	static class ViewHolder{
		ImageView pic;
		TextView name;
		ImageView rating_bar;
		TextView ratingScore;
		TextView category;
		TextView rank;
		TextView group;
		LinearLayout businessLinear;
		TextView business;
		TextView distance;
		TextView txtPrice;
		
		/**
		 * Hides the price when the value is empty or parses to zero or less. Shows currency +
		 * value + the suffix when the value is positive, for example "80" with currency c gives
		 * c80起. If the value cannot be parsed as a float, the exception path still shows the raw
		 * text in that same format.
		 */
		protected void setPrice(String perCost, String currency) {
			if(!TextUtils.isEmpty(perCost)){
	    		try {
	    			boolean show = Float.valueOf(perCost) > 0;
	    			if (show) {
	    				txtPrice.setVisibility(View.VISIBLE);
	    	    		txtPrice.setText(currency + perCost + "起");
	    			} else {
	    				txtPrice.setVisibility(View.GONE);
	    			}
				} catch (Exception e) {
					e.printStackTrace();
	    			txtPrice.setVisibility(View.VISIBLE);
					txtPrice.setText(currency + perCost + "起");
				}
	    	}else {
	    		txtPrice.setVisibility(View.GONE);
			}
		}
		/**
		 * Maps the score onto half-star drawables by comparing it against thresholds in ascending
		 * order; the first one it falls below picks the image. For example, 3.7 is not below 3.5
		 * but is below 4, so stars_3_5 is used. Anything at 5 or above gets stars_5. The string
		 * must parse as a float.
		 */
		protected void setRating(String starts)
		{
			float value = Float.valueOf(starts);
			if(value < 0.5)
			{
				rating_bar.setImageResource(R.drawable.stars_0);
			}
			else if(value < 1)
			{
				rating_bar.setImageResource(R.drawable.stars_0_5);
			}
			else if(value < 1.5)
			{
				rating_bar.setImageResource(R.drawable.stars_1);
			}
			else if(value < 2)
			{
				rating_bar.setImageResource(R.drawable.stars_1_5);
			}
			else if(value < 2.5)
			{
				rating_bar.setImageResource(R.drawable.stars_2);
			}
			else if(value < 3)
			{
				rating_bar.setImageResource(R.drawable.stars_2_5);
			}
			else if(value < 3.5)
			{
				rating_bar.setImageResource(R.drawable.stars_3);
			}
			else if(value < 4)
			{
				rating_bar.setImageResource(R.drawable.stars_3_5);
			}
			else if(value < 4.5)
			{
				rating_bar.setImageResource(R.drawable.stars_4);
			}
			else if(value < 5)
			{
				rating_bar.setImageResource(R.drawable.stars_4_5);
			}
			else
			{
				rating_bar.setImageResource(R.drawable.stars_5);
			}
		}
		
		/**
		 * An empty rating leaves the score text unchanged, so a reused row keeps the score of the
		 * item it showed before.
		 */
		protected void setRatingScore(String rating)
		{
			if(!TextUtils.isEmpty(rating))
				ratingScore.setText(rating+"分");
		}
		
		/**
		 * The group tag is hidden only for "no", compared without regard to case; any other
		 * non-empty flag shows it. An empty flag leaves the tag's visibility as it was. The reward
		 * text is always rewritten.
		 */
		protected void setRank(String flagGroup,String reward)
		{
			if(!TextUtils.isEmpty(flagGroup))
			{
			if(flagGroup.equalsIgnoreCase("no"))
				group.setVisibility(View.GONE);
			else
				group.setVisibility(View.VISIBLE);
			}
			rank.setText(""+reward);
		}
		
		/**
		 * Only the two status strings that are checked for exactly show the status block, with the
		 * same text copied in. Any other value, or an empty one, hides the whole block.
		 */
		protected void setBusinessLinear(String businessStr)
		{
			
			if(!TextUtils.isEmpty(businessStr))
			{
				if(businessStr.equals("休息中"))
				{
					business.setText("休息中");
					businessLinear.setVisibility(View.VISIBLE);
			    }
			    else if(businessStr.equals("营业中"))
			    {
			    	business.setText("营业中");
			    	businessLinear.setVisibility(View.VISIBLE);
			    }
			    else
			    {
			    	businessLinear.setVisibility(View.GONE);
			    }
			}
			else
			{
				businessLinear.setVisibility(View.GONE);
			}
			
		}
		/**
		 * Shown only when both parts are non-empty, and joined with no space between them, for
		 * example "1.2" and "km" give "1.2km".
		 */
		protected void setDistance(String distanceStr,String unitStr)
		{
			if(!TextUtils.isEmpty(distanceStr) && !TextUtils.isEmpty(unitStr))
			{
				distance.setVisibility(View.VISIBLE);
				distance.setText(distanceStr + unitStr);
			}
			else
				distance.setVisibility(View.GONE);
		}
		
		
		
	}

	/**
	 * Passing null leaves the current rows and does not trigger a redraw.
	 */
	public void initData(List<POI> pois) {
		if(pois!=null){
			mData.clear();
			mData.addAll(pois);
			notifyDataSetChanged();
		}
	}

	/**
	 * Inserting at index size() is the same as appending at the end, so pages keep their order.
	 */
	public void appendData(List<POI> pois) {
		if(pois!=null){
			mData.addAll(mData.size(), pois);
			notifyDataSetChanged();
		}
	}

	/**
	 * Empties the rows and triggers a redraw even when the list is already empty.
	 */
	public void clear() {
		if(mData!=null){
			mData.clear();
			notifyDataSetChanged();
		}
	}

}
