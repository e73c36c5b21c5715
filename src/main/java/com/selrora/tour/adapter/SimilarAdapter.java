/*
 * Binds similar restaurants into grid cells through a view holder. Every bind sets the name,
 * price, distance and photo, so a recycled cell shows nothing from the restaurant it held before.
 * The photo is loaded through the shared loader with its rounded display options.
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
import com.selrora.tour.bean.base.Restaurants;
import com.selrora.tour.constant.Constants;

import java.util.List;

/**
 * Grid of similar restaurants: photo, name, price range and distance, as the block-list version
 * shows them.
 */
public class SimilarAdapter extends BaseAdapter {

    private Context mContext;
    private List<Restaurants> mData;

    public SimilarAdapter(Context context, List<Restaurants> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        // Read live from the given list.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.similar_restaurant_item, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.similar_restaurant_item_img);
            holder.name = (TextView) convertView.findViewById(R.id.similar_restaurant_item_name);
            holder.price = (TextView) convertView.findViewById(R.id.similar_restaurant_item_price);
            holder.distance = (TextView) convertView.findViewById(R.id.similar_restaurant_item_distance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Restaurants restaurant = mData.get(position);
        holder.name.setText(restaurant.getName());
        // The price range is prefixed with "$": "10-20" shows "$10-20".
        holder.price.setText("$" + restaurant.getPrice_range());
        if (restaurant.getLocation() != null) {
            // Metres below 1000, otherwise km with one decimal: 2560 shows "2.6km".
            double distance = restaurant.getLocation().getDistance();
            // The int cast truncates, so 999.9 shows "999m". At 1000, rint(10.0) / 10 gives 1.0
            // and shows "1.0km".
            holder.distance.setText(distance < 1000 ? (int) distance + "m" : Math.rint(distance / 100.0) / 10 + "km");
        } else {
            // Cleared so a recycled cell does not keep the previous restaurant's distance.
            holder.distance.setText("");
        }
        // Uses the rounded variant of the display options, unlike the pager adapters.
        Constants.imageLoader.displayImage(restaurant.getPhoto(), holder.img, Constants.image_display_options_rounde);
        return convertView;
    }

    static class ViewHolder {
        ImageView img;
        TextView name;
        TextView price;
        TextView distance;
    }
}
