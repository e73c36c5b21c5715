/*
 * Shows favorited places as rows with a photo, name, category, per-person price, a half-star
 * rating image and a numeric score. initData replaces the internal list, appendData extends it and
 * clear empties it, each followed by notifyDataSetChanged. getView inflates the row and caches its
 * views in a GoneViewHolder on first use. In both the new and recycled paths it binds the
 * FavoriteUnit through the holder's helpers, skipping binding for null entries.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrora.tour.R;
import com.selrora.tour.bean.base.FavoriteUnit;
import com.selrora.tour.constant.Constants;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListAdapter extends BaseAdapter {

    private Context mContext;
    private List<FavoriteUnit> mData = new ArrayList<FavoriteUnit>();

    public FavoriteListAdapter(Context mContext) {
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
    public View getView(int position, View convertView, ViewGroup parent) {

        // New and recycled rows run the same binding steps; only the way the holder is obtained
        // differs.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_list_gone, null);
            GoneViewHolder holder = new GoneViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.item_list_gone_name);
            holder.pic = (ImageView) convertView.findViewById(R.id.item_list_gone_image);
            holder.category = (TextView) convertView.findViewById(R.id.item_list_gone_category);
            holder.price = (TextView) convertView.findViewById(R.id.item_list_gone_price);
            holder.rating_bar = (ImageView) convertView.findViewById(R.id.item_list_gone_rating);
            holder.rating = (TextView) convertView.findViewById(R.id.item_list_gone_rating_txt);
            convertView.setTag(holder);

            FavoriteUnit favoriteUnit = mData.get(position);
            // A null entry is not bound, so the row keeps its inflated defaults or a recycled
            // row's previous content.
            if (favoriteUnit != null) {

                holder.setName(favoriteUnit.name, favoriteUnit.name_cn);
                holder.setCostPerson(favoriteUnit.preson_cost, favoriteUnit.currency);
                holder.category.setText(favoriteUnit.category);
                holder.setRating(favoriteUnit.rating);
                // The score text is the raw rating string followed by 分.
                holder.rating.setText(favoriteUnit.rating+"分");
                // A new animation listener is created for every bind.
                Constants.imageLoader.displayImage(favoriteUnit.photo, holder.pic,
                        Constants.image_display_options, new Constants.AnimateFirstDisplayListener());
            }
        } else {
            GoneViewHolder holder = (GoneViewHolder) convertView.getTag();
            FavoriteUnit favoriteUnit = mData.get(position);
            if (favoriteUnit != null) {

                holder.setName(favoriteUnit.name, favoriteUnit.name_cn);
                holder.setCostPerson(favoriteUnit.preson_cost, favoriteUnit.currency);
                holder.category.setText(favoriteUnit.category);
                holder.setRating(favoriteUnit.rating);
                holder.rating.setText(favoriteUnit.rating+"分");
                Constants.imageLoader.displayImage(favoriteUnit.photo, holder.pic,
                        Constants.image_display_options, new Constants.AnimateFirstDisplayListener());

            }
        }
        return convertView;
    }

    public void initData(List<FavoriteUnit> data) {
        // Null is ignored, but an empty list clears all rows.
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Adds to the end without clearing; null is ignored.
     */
    public void appendData(List<FavoriteUnit> data) {
        if (data != null) {
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (mData != null) {
            mData.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Holds one row's views plus formatting helpers that write straight into them.
     */
    private static class GoneViewHolder {
        ImageView pic;
        TextView category;
        TextView name;
        TextView price;

        ImageView rating_bar;
        TextView rating;
        View recommend_container;

        public GoneViewHolder() {
        }

        /**
         * Rounds the parsed score down to the nearest half star, e.g. 3.7 shows stars_3_5, 4.5
         * shows stars_4_5 and 5 or more shows stars_5. Values below 0.5, including negatives, show
         * stars_0. A null string makes Float.valueOf throw NullPointerException, and a non-numeric
         * one throws NumberFormatException.
         */
        public void setRating(String starts) {
            float value = Float.valueOf(starts);
            if (value < 0.5) {
                rating_bar.setImageResource(R.drawable.stars_0);
            }else  if (value < 1) {
                rating_bar.setImageResource(R.drawable.stars_0_5);
            } else if (value < 1.5) {
                rating_bar.setImageResource(R.drawable.stars_1);
            }else if (value < 2) {
                rating_bar.setImageResource(R.drawable.stars_1_5);
            } else if (value < 2.5) {
                rating_bar.setImageResource(R.drawable.stars_2);
            } else if (value < 3) {
                rating_bar.setImageResource(R.drawable.stars_2_5);
            } else if (value < 3.5) {
                rating_bar.setImageResource(R.drawable.stars_3);
            } else if (value < 4) {
                rating_bar.setImageResource(R.drawable.stars_3_5);
            } else if (value < 4.5) {
                rating_bar.setImageResource(R.drawable.stars_4);
            } else if (value < 5) {
                rating_bar.setImageResource(R.drawable.stars_4_5);
            } else {
                rating_bar.setImageResource(R.drawable.stars_5);
            }
        }

        /**
         * Shows the price as currency, then cost, then /人, e.g. "$" and "35" give "$35/人". It
         * hides the price when the cost parses to zero or less. If either argument is null, it
         * returns without changing the view's visibility or text.
         */
        public void setCostPerson(String cost, String currency) {
            if (cost == null || currency == null) {
                return;
            }
            if (Float.valueOf(cost) > 0) {
                price.setVisibility(View.VISIBLE);
                price.setText(currency + cost + "/人");
            } else {
                price.setVisibility(View.GONE);
            }
        }

        /**
         * Appends the Chinese name in parentheses after a non-empty English name, e.g. "Louvre"
         * and "卢浮宫" give "Louvre(卢浮宫)". With an empty English name the Chinese name stands alone,
         * and with an empty Chinese name the English name is shown unchanged.
         */
        public void setName(String en_name, String cn_name) {
            StringBuilder sb = new StringBuilder(en_name);
            if (!TextUtils.isEmpty(cn_name)) {
                if (!TextUtils.isEmpty(en_name)) {
                    sb.append("(" + cn_name + ")");
                } else {
                    sb.append(cn_name);
                }
            }
            name.setText(sb.toString());
        }
    }


}
