/*
 * Shows a list of City entries as tappable cards, each with a photo, Chinese and English names and
 * a temperature reading. Rows are recycled through a ViewHolder kept in the row's tag. Each bind
 * resets the row to its collapsed state. Tapping the card toggles a menu of shopping, food and
 * tour buttons. Each button reads the City stored in its own tag and opens the matching screen for
 * the country given to the constructor.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrora.tour.R;
import com.selrora.tour.bean.base.City;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.ui.FoodAct;
import com.selrora.tour.ui.ScenicSpotsActivity;
import com.selrora.tour.ui.ShoppingActivity;
import com.selrora.tour.view.SelectableRoundedImageView;

/**
 * ArrayAdapter subclass whose rows are built entirely in getView; cities are added with the
 * inherited ArrayAdapter methods.
 */
public class CityListAda extends ArrayAdapter<City> {
	private Context mContext;
	/**
	 * Overwritten on every getView call, so it only holds the item of the most recent bind; the
	 * click handlers read the City from button tags rather than from this field.
	 */
	private City data;
	private Constants.AnimateFirstDisplayListener animateFirstDisplayListener = new Constants.AnimateFirstDisplayListener();
	/**
	 * Passed unchanged to every screen launched from a row.
	 */
	private String mCountry;

	public CityListAda(Context context, String country) {
		super(context, R.layout.city_list_item,
				R.id.city_list_item_time_text);
		mCountry=country;
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Taken before the recycling branch so both the new and the reused paths bind the same
		// item.
		data = getItem(position);
		ViewHolder holder;
		// The first use of a row inflates it and looks up its children once; later reuses get the
		// cached holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.city_list_item, null);
			holder = new ViewHolder();

			holder.mTimeText = (TextView) convertView
					.findViewById(R.id.city_list_item_time_text);
			holder.mWeatherText = (TextView) convertView
					.findViewById(R.id.city_list_item_weather_text);
			holder.mCityCnText = (TextView) convertView
					.findViewById(R.id.city_list_item_city_cn);
			holder.mCityEnText = (TextView) convertView
					.findViewById(R.id.city_list_item_city_en);
			holder.mCityImg = (SelectableRoundedImageView) convertView
					.findViewById(R.id.city_list_item_city_bg);
			holder.mCityItem = convertView
					.findViewById(R.id.city_list_item_toggle_button);
			holder.mMenuItem = convertView.findViewById(R.id.city_list_item_menu);
			holder.mShoppingBtn = convertView.findViewById(R.id.city_list_item_shopping);
			holder.mFoodBtn = convertView.findViewById(R.id.city_list_item_food);
			holder.mCityImgBak=(SelectableRoundedImageView) convertView
					.findViewById(R.id.city_list_item_city_bg_bak);
			holder.mTourBtn=convertView.findViewById(R.id.city_list_item_tour);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The City is stored on the buttons because recycled rows switch positions; the listeners
		// read these tags at click time, so a click always targets the city the row currently
		// shows.
		holder.mFoodBtn.setTag(getItem(position));
		holder.mShoppingBtn.setTag(getItem(position));
		holder.mTourBtn.setTag(getItem(position));

		// Both images get the same photo, and only one of them is visible at a time.
		ImageLoader.getInstance().displayImage(
				data.getmPhoto(),
				holder.mCityImg, Constants.image_display_options_city,
				animateFirstDisplayListener);
		ImageLoader.getInstance().displayImage(
				data.getmPhoto(),
				holder.mCityImgBak, Constants.image_display_options_city,
				animateFirstDisplayListener);

		
		holder.mCityCnText.setText(data.getmCityName());
		holder.mCityEnText.setText(data.getmCity());
		// Reset to the collapsed state on every bind, so a recycled row left open for another city
		// appears closed.
		holder.mMenuItem.setVisibility(View.GONE);
		holder.mCityImg.setVisibility(View.VISIBLE);
		holder.mCityImgBak.setVisibility(View.GONE);
		final ViewHolder clickHolder=holder;
		holder.mCityItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Collapsed row (menu gone): open the menu and swap to the backup image. Open row:
				// reload the backup image for the tagged city, then collapse.
				if(clickHolder.mMenuItem.getVisibility()==View.GONE){
					clickHolder.mMenuItem.setVisibility(View.VISIBLE);
					clickHolder.mCityImg.setVisibility(View.GONE);
					clickHolder.mCityImgBak.setVisibility(View.VISIBLE);
				}else{
					ImageLoader.getInstance().displayImage(
							((City)clickHolder.mShoppingBtn.getTag()).getmPhoto(),
							clickHolder.mCityImgBak, Constants.image_display_options_city,
							animateFirstDisplayListener);
					clickHolder.mMenuItem.setVisibility(View.GONE);
					clickHolder.mCityImg.setVisibility(View.VISIBLE);
					clickHolder.mCityImgBak.setVisibility(View.GONE);
				}
				
			}
		});
		// Temperature and symbol are joined with no separator, e.g. 21 and °C give 21°C.
		holder.mWeatherText.setText(data.getmTemperature()+data.getmSymbol());
		holder.mShoppingBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShoppingActivity.ShoppingIntent(mContext, mCountry, ((City)clickHolder.mShoppingBtn.getTag()).getmCity(), ((City)clickHolder.mShoppingBtn.getTag()).getmCityName(),((City)clickHolder.mShoppingBtn.getTag()).getmPhotoBg());
			}
		});
		holder.mFoodBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FoodAct.StartAct(mContext, mCountry,  ((City)clickHolder.mFoodBtn.getTag()).getmCity(), ((City)clickHolder.mFoodBtn.getTag()).getmCityName());
				
			}
		});
		holder.mTourBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ScenicSpotsActivity.SceincSpotsIntent(mContext, mCountry, ((City)clickHolder.mTourBtn.getTag()).getmCity(), ((City)clickHolder.mTourBtn.getTag()).getmCityName(),((City)clickHolder.mTourBtn.getTag()).getmPhotoBg());

			}
		});

		return convertView;
	}

	/**
	 * Child views cached per inflated row so findViewById runs only once per row.
	 */
	static class ViewHolder {
		SelectableRoundedImageView mCityImg;
		TextView mTimeText;
		TextView mCityEnText;
		TextView mCityCnText;
		TextView mWeatherText;
		View mCityItem;
		View mMenuItem;
		View mShoppingBtn;
		View mFoodBtn;
		View mTourBtn;
		SelectableRoundedImageView mCityImgBak;

	}
}
