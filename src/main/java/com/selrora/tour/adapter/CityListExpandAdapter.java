/*
 * Drives an expandable card list of City entries through the listviewanimations
 * ExpandableListItemAdapter. Each card has a title view and a content view. The title shows the
 * photo, names, temperature and the city's current local time. The content holds shopping, food
 * and tour buttons that open screens for the constructor's country. The adapter registers itself
 * as its own expand/collapse listener. On expand the title swaps its main image for a backup
 * image, and on collapse it swaps back. getTitleView applies the same choice from isExpanded
 * whenever a title is bound, so rebinding matches the callbacks.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhaarman.listviewanimations.itemmanipulation.expandablelistitem.ExpandableListItemAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrora.tour.R;
import com.selrora.tour.bean.base.City;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.ui.FoodAct;
import com.selrora.tour.ui.ScenicSpotsActivity;
import com.selrora.tour.ui.ShoppingActivity;
import com.selrora.tour.view.SelectableRoundedImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Acts as both the library adapter and its ExpandCollapseListener, so expansion changes are
 * reported back to this same object.
 */
public class CityListExpandAdapter extends
		ExpandableListItemAdapter<City> implements ExpandableListItemAdapter.ExpandCollapseListener {
	private Context mContext;
	/**
	 * Holds the item of the latest getTitleView call only; getContentView and the callbacks use
	 * getItem or button tags instead.
	 */
	private City data;
	private Constants.AnimateFirstDisplayListener animateFirstDisplayListener = new Constants.AnimateFirstDisplayListener();
	private String mCountry;
	/**
	 * Caller-supplied screen width, read only when a title view is first inflated, to size the
	 * images.
	 */
	private int mScreenWidth=0;

	public CityListExpandAdapter(Context context, String country, int screenwidth) {
		// The card layout and the ids of its title and content areas are handed to the library,
		// which places the views from getTitleView and getContentView there.
		super(context, R.layout.activity_expandablelistitem_card,
				R.id.activity_expandablelistitem_card_title,
				R.id.activity_expandablelistitem_card_content);
		mCountry = country;
		mContext = context;
		mScreenWidth=screenwidth;
		// Registered here so onItemExpanded and onItemCollapsed fire for every card from the
		// start.
		setExpandCollapseListener(this);
	}

	@NonNull
	@Override
	public View getTitleView(int position, @Nullable View convertView,
							 @NonNull ViewGroup parent) {
		data = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_title_layout, null);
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
			holder.mCityImgBak=(SelectableRoundedImageView) convertView
					.findViewById(R.id.city_list_item_city_bg_bak);
			holder.mCityItem = convertView
					.findViewById(R.id.city_list_item_toggle_button);
			holder.mContentContainer=(RelativeLayout)convertView.findViewById(R.id.content_container);
			// Image spans the screen minus margins, keeping a 690:290 aspect ratio
			RelativeLayout.LayoutParams cityparams=(RelativeLayout.LayoutParams) holder.mCityImg.getLayoutParams();
			// Multiplying before dividing keeps the integer math from reaching 0 (290/690 alone is
			// 0). For width 1080: 1080-60=1020, then 290*1020/690 = 295800/690 = 428.
			cityparams.width=(mScreenWidth-60);
			cityparams.height=(290*(cityparams.width)/690);
			holder.mCityImg.setLayoutParams(cityparams);
			holder.mCityImgBak.setLayoutParams(cityparams);
			// The two images and the content container share this one LayoutParams instance. The
			// size is set only at inflation, so recycled title views keep the width they were
			// first given.
			holder.mContentContainer.setLayoutParams(cityparams);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Visibility comes from the library's expansion state, so a recycled title matches the
		// position it now shows instead of its previous one.
		if(isExpanded(position)){
			holder.mCityImgBak.setVisibility(View.VISIBLE);
			holder.mCityImg.setVisibility(View.GONE);
		}else{
			holder.mCityImgBak.setVisibility(View.GONE);
			holder.mCityImg.setVisibility(View.VISIBLE);
		}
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
		holder.mWeatherText.setText(data.getmTemperature() + data.getmSymbol());
		// Shows the wall-clock time in the city's own time zone rather than the device's.
		holder.mTimeText.setText(getTime(data.getmTimezone()));
		return convertView;
	}

	@NonNull
	@Override
	public View getContentView(int position, @Nullable View convertView,
							   @NonNull ViewGroup parent) {
		// Final so the button listeners below can capture it.
		final ViewContentHolder viewContentHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_content_layout, null);
			viewContentHolder=new ViewContentHolder();
			viewContentHolder.mMenuItem = convertView.findViewById(R.id.city_list_item_menu);
			viewContentHolder.mShoppingBtn = convertView.findViewById(R.id.city_list_item_shopping);
			viewContentHolder.mFoodBtn = convertView.findViewById(R.id.city_list_item_food);
			viewContentHolder.mTourBtn = convertView.findViewById(R.id.city_list_item_tour);
			convertView.setTag(viewContentHolder);
		}else{
			viewContentHolder=(ViewContentHolder)convertView.getTag();
		}
		// Each button carries the City for this position, so clicks on a recycled content view go
		// to the city it currently displays.
		viewContentHolder.mFoodBtn.setTag(getItem(position));
		viewContentHolder.mShoppingBtn.setTag(getItem(position));
		viewContentHolder.mTourBtn.setTag(getItem(position));
		final ViewContentHolder holder=viewContentHolder;
		viewContentHolder.mShoppingBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShoppingActivity.ShoppingIntent(mContext, mCountry, ((City)holder.mShoppingBtn.getTag()).getmCity(), ((City)holder.mShoppingBtn.getTag()).getmCityName(),((City)holder.mShoppingBtn.getTag()).getmPhotoBg());
			}
		});
		viewContentHolder.mFoodBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FoodAct.StartAct(mContext, mCountry,  ((City)holder.mFoodBtn.getTag()).getmCity(), ((City)holder.mFoodBtn.getTag()).getmCityName());

			}
		});
		viewContentHolder.mTourBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ScenicSpotsActivity.SceincSpotsIntent(mContext, mCountry, ((City)holder.mTourBtn.getTag()).getmCity(), ((City)holder.mTourBtn.getTag()).getmCityName(),((City)holder.mTourBtn.getTag()).getmPhotoBg());

			}
		});
		return convertView;

	}

	/**
	 * The title view is fetched again from the library by position. When its tag is a ViewHolder
	 * and the item is still expanded, it swaps to the backup image and reloads both images.
	 * Otherwise it rebuilds a holder by looking up the children, stores it as the tag and applies
	 * the same expanded look.
	 */
	@Override
	public void onItemExpanded(int position) {
		Log.d("onItem","onItemExpanded");
		// Skips all work when the library returns no title view for this position.
		if(getTitleView(position)!=null){
			ViewHolder viewHolder=(ViewHolder)getTitleView(position).getTag();
			if(isExpanded(position)&&(viewHolder!=null)){
				viewHolder.mCityImg.setVisibility(View.GONE);
				viewHolder.mCityImgBak.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						getItem(position).getmPhoto(),
						viewHolder.mCityImg, Constants.image_display_options_city,
						animateFirstDisplayListener);
				ImageLoader.getInstance().displayImage(
						getItem(position).getmPhoto(),
						viewHolder.mCityImgBak, Constants.image_display_options_city,
						animateFirstDisplayListener);
			}else{
				// This rebuilt holder never sets mContentContainer, so that field is null on any
				// view tagged here.
				ViewHolder viewContentHolder=new ViewHolder();
				viewContentHolder.mTimeText = (TextView) getTitleView(position)
						.findViewById(R.id.city_list_item_time_text);
				viewContentHolder.mWeatherText = (TextView) getTitleView(position)
						.findViewById(R.id.city_list_item_weather_text);
				viewContentHolder.mCityCnText = (TextView) getTitleView(position)
						.findViewById(R.id.city_list_item_city_cn);
				viewContentHolder.mCityEnText = (TextView)getTitleView(position)
						.findViewById(R.id.city_list_item_city_en);
				viewContentHolder.mCityImg = (SelectableRoundedImageView) getTitleView(position)
						.findViewById(R.id.city_list_item_city_bg);
				viewContentHolder.mCityItem = getTitleView(position)
						.findViewById(R.id.city_list_item_toggle_button);
				viewContentHolder.mCityImgBak=(SelectableRoundedImageView) getTitleView(position)
						.findViewById(R.id.city_list_item_city_bg_bak);
				getTitleView(position).setTag(viewContentHolder);
				viewContentHolder.mCityImg.setVisibility(View.GONE);
				viewContentHolder.mCityImgBak.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						getItem(position).getmPhoto(),
						viewContentHolder.mCityImg, Constants.image_display_options_city,
						animateFirstDisplayListener);
				ImageLoader.getInstance().displayImage(
						getItem(position).getmPhoto(),
						viewContentHolder.mCityImgBak, Constants.image_display_options_city,
						animateFirstDisplayListener);

			}
		}

	}

	/**
	 * Mirror of onItemExpanded: shows the main image and hides the backup. It checks !isExpanded,
	 * and its fallback branch rebuilds the holder the same way before applying the collapsed look.
	 */
	@Override
	public void onItemCollapsed(int position) {
		Log.d("onItem","onItemCollapsed");
		if(getTitleView(position)!=null){
			ViewHolder viewHolder=(ViewHolder)getTitleView(position).getTag();
			// The else branch runs when the tag holds no holder, or when the item still reports as
			// expanded; both cases end up showing the collapsed images.
			if((!isExpanded(position))&&(viewHolder!=null)){

				viewHolder.mCityImg.setVisibility(View.VISIBLE);
				viewHolder.mCityImgBak.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(
						getItem(position).getmPhoto(),
						viewHolder.mCityImg, Constants.image_display_options_city,
						animateFirstDisplayListener);
				ImageLoader.getInstance().displayImage(
						getItem(position).getmPhoto(),
						viewHolder.mCityImgBak, Constants.image_display_options_city,
						animateFirstDisplayListener);


			}else{
				ViewHolder viewContentHolder=new ViewHolder();
				viewContentHolder.mTimeText = (TextView) getTitleView(position)
						.findViewById(R.id.city_list_item_time_text);
				viewContentHolder.mWeatherText = (TextView) getTitleView(position)
						.findViewById(R.id.city_list_item_weather_text);
				viewContentHolder.mCityCnText = (TextView) getTitleView(position)
						.findViewById(R.id.city_list_item_city_cn);
				viewContentHolder.mCityEnText = (TextView)getTitleView(position)
						.findViewById(R.id.city_list_item_city_en);
				viewContentHolder.mCityImg = (SelectableRoundedImageView) getTitleView(position)
						.findViewById(R.id.city_list_item_city_bg);
				viewContentHolder.mCityItem = getTitleView(position)
						.findViewById(R.id.city_list_item_toggle_button);
				viewContentHolder.mCityImgBak=(SelectableRoundedImageView) getTitleView(position)
						.findViewById(R.id.city_list_item_city_bg_bak);
				getTitleView(position).setTag(viewContentHolder);
				viewContentHolder.mCityImg.setVisibility(View.VISIBLE);
				viewContentHolder.mCityImgBak.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(
						getItem(position).getmPhoto(),
						viewContentHolder.mCityImg, Constants.image_display_options_city,
						animateFirstDisplayListener);
				ImageLoader.getInstance().displayImage(
						getItem(position).getmPhoto(),
						viewContentHolder.mCityImgBak, Constants.image_display_options_city,
						animateFirstDisplayListener);
			}
		}
	}

	/**
	 * Cached buttons of a content view, stored in that view's tag.
	 */
	static class ViewContentHolder {
		View mMenuItem;
		View mShoppingBtn;
		View mFoodBtn;
		View mTourBtn;
	}

	/**
	 * Cached children of a title view, stored in its tag; mContentContainer is filled only on
	 * first inflation in getTitleView.
	 */
	static class ViewHolder {
		SelectableRoundedImageView mCityImg;
		TextView mTimeText;
		TextView mCityEnText;
		TextView mCityCnText;
		TextView mWeatherText;
		SelectableRoundedImageView mCityImgBak;
		View mCityItem;
		RelativeLayout mContentContainer;
	}

	/**
	 * Reads the hour and minute from a Calendar set to the given zone ID and zero-pads each to two
	 * digits in 24-hour form, e.g. 9 h 5 min gives "09:05". TimeZone.getTimeZone falls back to GMT
	 * for an unrecognised ID, so an unknown zone shows GMT time.
	 */
	public String getTime(String timezone){
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm");
		Calendar mCalendar= Calendar.getInstance(TimeZone.getTimeZone(timezone));
		String time=String.format("%02d", mCalendar.get(Calendar.HOUR_OF_DAY))+":"+String.format("%02d", mCalendar.get(Calendar.MINUTE));
		return time;
	}
}
