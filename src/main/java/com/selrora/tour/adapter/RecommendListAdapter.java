/*
 * Binds recommended dishes into list rows through a view holder. Every bind sets all four text
 * views, so a recycled row shows only the current dish. The name's maximum width is set once per
 * inflated row from the screen width passed to the constructor.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrora.tour.R;
import com.selrora.tour.bean.base.Recommend;

import java.util.List;

/**
 * Recommended dishes of a shop: name, description, price and ingredients per row. The screen
 * width sets the name's width to half of the screen, so the price has the rest of the line.
 */
public class RecommendListAdapter extends BaseAdapter {

    private Context mContext;
    private List<Recommend> mData;
    /**
     * Screen width in pixels as given by the caller, used only for the name's cap.
     */
    private int mScreenWidth;

    public RecommendListAdapter(Context context, List<Recommend> data, int screenWidth) {
        mContext = context;
        mData = data;
        mScreenWidth = screenWidth;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_list, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.item_recommend_list_name);
            holder.desc = (TextView) convertView.findViewById(R.id.item_recommend_list_desc);
            holder.price = (TextView) convertView.findViewById(R.id.item_recommend_list_price);
            holder.material = (TextView) convertView.findViewById(R.id.item_recommend_list_material);
            // Set only at inflation, since the width is fixed: a 1080 px screen caps the name at
            // 540 px.
            holder.name.setMaxWidth(mScreenWidth / 2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Recommend item = mData.get(position);
        holder.name.setText(item.getName());
        // A null description shows as empty text.
        holder.desc.setText(item.getMenudesc() == null ? "" : item.getMenudesc());
        // Currency and price are joined with one space: "JPY" and "800" give "JPY 800".
        holder.price.setText(item.getCurrency() + " " + item.getPrice());
        // A null ingredient list shows as empty text.
        holder.material.setText(item.getMaterial() == null ? "" : item.getMaterial());
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView desc;
        TextView price;
        TextView material;
    }
}
