/*
 * Binds City objects to rows of the city_list_item layout. getView looks up the City at the
 * position and, on first use, inflates the row and caches its views in a ViewHolder tag. It then
 * fills the name texts, a temperature-plus-symbol string, and a photo loaded through Universal
 * Image Loader with a first-display animation listener.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrora.tour.R;
import com.selrora.tour.bean.base.City;
import com.selrora.tour.constant.Constants;

import java.util.List;

public class CityListAda2 extends BaseAdapter {

    private List<City> listData;
    /**
     * One listener instance is shared by every image request this adapter makes.
     */
    private Constants.AnimateFirstDisplayListener animateFirstDisplayListener = new Constants.AnimateFirstDisplayListener();
    private String mCountry;
    private Context mContext;
    /**
     * Overwritten by each getView call with the City for the position being bound.
     */
    private City data;

    public CityListAda2(Context context, List<City> data, String country) {
        listData = data;
        mCountry = country;
        mContext = context;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        data = listData.get(position);
        ViewHolder holder;
        // Views are looked up only when a row is first inflated; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.city_list_item, null);
            holder = new ViewHolder();
            holder.mTimeText = (TextView) convertView.findViewById(R.id.city_list_item_time_text);
            holder.mWeatherText = (TextView) convertView.findViewById(R.id.city_list_item_weather_text);
            holder.mCityCnText = (TextView) convertView.findViewById(R.id.city_list_item_city_cn);
            holder.mCityEnText = (TextView) convertView.findViewById(R.id.city_list_item_city_en);
            holder.mCityImg = (ImageView) convertView.findViewById(R.id.city_list_item_city_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The photo is loaded with the city image options and the shared animation listener.
        ImageLoader.getInstance().displayImage(
                data.getmPhoto(), holder.mCityImg,
                Constants.image_display_options_city, animateFirstDisplayListener);
        holder.mCityCnText.setText(data.getmCityName());
        holder.mCityEnText.setText(data.getmCity());
        // Temperature and symbol are joined with nothing between them, e.g. "21" and "°C" give
        // "21°C".
        holder.mWeatherText.setText(data.getmTemperature() + data.getmSymbol());
        return convertView;
    }


    static class ViewHolder {
        TextView mTimeText;
        TextView mWeatherText;
        TextView mCityEnText;
        TextView mCityCnText;
        ImageView mCityImg;
    }
}
