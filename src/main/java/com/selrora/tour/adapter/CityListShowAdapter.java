/*
 * Shows cities as fixed-height cards whose height scales with the screen width. Each card has
 * Chinese and English names, a temperature, a rounded photo and the current local clock time in
 * the city's time zone. A static initializer computes the shared card height and an optional extra
 * bottom margin once per process from the default display metrics. getView applies those sizes
 * only when a row is inflated, and rebinds text, image and time on every call.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.bean.base.City;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.view.SelectableRoundedImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CityListShowAdapter extends BaseAdapter {

    private Context mContext;

    private List<City> mCities;
    private String mCountry;
    private int mScreenWidth = 0;
    /**
     * lhdp is the card height in dp and lh the same height in pixels. lspace is the extra bottom
     * margin in pixels; it stays -1 unless the card is short, which turns the margin step off.
     */
    private static double lhdp = 0;
    private static double lh = 0;
    private static double lspace = -1;

    /**
     * Returns an empty string when no country was given or it is empty.
     */
    public String getmCountry() {
        return TextUtils.isEmpty(mCountry) ? "" : mCountry;
    }

    // Item height and text spacing derived from the screen width
    static {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)App.getApp().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Width in dp minus 44, scaled by 87/207. For example, 1080 px at density 3 is 360 dp,
        // giving (360-44)*87/207 ≈ 132.8 dp and lh ≈ 398 px.
        lhdp = (dm.widthPixels / dm.density - 44) * 87 / 207;
        lh = lhdp * dm.density;
        // Below 140 dp the name texts get 3 dp of bottom margin; in the example above 132.8 < 140,
        // so lspace becomes 9 px.
        if(lhdp < 140) {
            lspace = 3 * dm.density;
        }
    }

    public CityListShowAdapter(){

    }

    public CityListShowAdapter(Context mContext, List<City> mCities) {
        this.mContext = mContext;
        this.mCities = mCities;
    }

    public CityListShowAdapter(Context context, List<City> cities, String country, int screenWidth) {

        mContext = context;
        mCities = cities;
        mCountry = country;
        mScreenWidth = screenWidth;

    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mCities != null ? mCities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        City data = mCities.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.listitem_main_layout, null);
            holder = new ViewHolder();
            holder.mTimeText = (TextView) convertView
                    .findViewById(R.id.city_list_item_time_text);
            holder.mWeatherText = (TextView) convertView
                    .findViewById(R.id.city_list_item_weather_text);
            holder.mCityCnText = (TextView) convertView
                    .findViewById(R.id.city_list_item_city_cn);
            holder.mCityEnText = (TextView) convertView
                    .findViewById(R.id.city_list_item_city_en);
            holder.mCityImg = (SelectableRoundedImageView) convertView.findViewById(R.id.city_list_item_city_bg);
            holder.mContentContainer = (RelativeLayout) convertView.findViewById(R.id.content_container);
            holder.mCityItem = (FrameLayout) convertView.findViewById(R.id.city_show_item);
            // Height is truncated from the double lh to whole pixels; because it never changes,
            // setting it once per inflated row is enough.
            ViewGroup.LayoutParams lps = holder.mCityItem.getLayoutParams();
            lps.height = (int) lh;
            holder.mCityItem.setLayoutParams(lps);

            // Runs only when the static block set a positive spacing; otherwise the layout's own
            // margins stay in place.
            if(lspace > 0) {
                RelativeLayout.LayoutParams cclps = (RelativeLayout.LayoutParams)holder.mCityCnText.getLayoutParams();
                cclps.bottomMargin = (int)lspace;
                holder.mCityCnText.setLayoutParams(cclps);
                RelativeLayout.LayoutParams celps = (RelativeLayout.LayoutParams)holder.mCityEnText.getLayoutParams();
                celps.bottomMargin = (int)lspace;
                holder.mCityEnText.setLayoutParams(celps);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Resetting to the placeholder first keeps a recycled row from showing the previous city's
        // photo while the new one loads.
        holder.mCityImg.setImageResource(R.drawable.scroll_recommend_image_default);
        ImageLoader.getInstance().displayImage(
                data.getmPhoto(), holder.mCityImg,
                Constants.image_display_options_city);

        holder.mCityCnText.setText(data.getmCityName());
        holder.mCityEnText.setText(data.getmCity());
        holder.mWeatherText.setText(data.getmTemperature() + data.getmSymbol());
        // The clock time is computed at bind time, so it changes only when the row is rebound.
        holder.mTimeText.setText(getTime(data.getmTimezone()));
        return convertView;
    }

    static class ViewHolder {
        TextView mTimeText;
        TextView mWeatherText;
        TextView mCityEnText;
        TextView mCityCnText;
        SelectableRoundedImageView mCityImgBak;
        SelectableRoundedImageView mCityImg;
        RelativeLayout mContentContainer;
        FrameLayout mCityItem;
    }

    /**
     * Formats the current hour and minute in the given zone as zero-padded HH:mm, e.g. 9:05
     * becomes 09:05. TimeZone.getTimeZone falls back to GMT for an ID it does not recognize.
     */
    public String getTime(String timeZone) {
        // 获得当前时间
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        String curTime = String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", cal.get(Calendar.MINUTE));
        return curTime;
    }

}
