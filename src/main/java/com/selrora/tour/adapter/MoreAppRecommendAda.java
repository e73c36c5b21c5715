/*
 * Fills list rows from AppInfo fields using a view holder. The first inflation of a row looks up
 * its icon, name and description views and stores them in the row's tag, and recycled rows take
 * them back from the tag. Every bind sets all three views, so nothing from an earlier item
 * remains.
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
import com.selrora.tour.bean.base.AppInfo;
import com.selrora.tour.constant.Constants;

import java.util.List;

/**
 * Recommended apps: icon, name and description per row. Taps are handled by the screen.
 */
public class MoreAppRecommendAda extends BaseAdapter {

    private Context mContext;
    private List<AppInfo> mData;

    public MoreAppRecommendAda(Context context, List<AppInfo> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        // Read live from the given list, which this adapter never changes.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id; rows have no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflated with attachToRoot false because the ListView adds the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_app_recommend, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.item_app_recommend_icon);
            holder.name = (TextView) convertView.findViewById(R.id.item_app_recommend_name);
            holder.desc = (TextView) convertView.findViewById(R.id.item_app_recommend_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AppInfo info = mData.get(position);
        holder.name.setText(info.app_name);
        holder.desc.setText(info.description);
        // The icon URL is loaded through the shared loader and display options.
        Constants.imageLoader.displayImage(info.app_icon, holder.icon, Constants.image_display_options);
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView desc;
    }
}
