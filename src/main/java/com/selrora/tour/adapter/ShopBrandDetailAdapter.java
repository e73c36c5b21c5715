/*
 * Shows one brand name per row. There is no view holder, so the name view is looked up again on
 * every bind, both for new rows and for recycled ones.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrora.tour.R;
import com.selrora.tour.bean.base.Brand;

import java.util.List;

/**
 * Brands of a city, one name per row; a tap shows the brand's stores on the map.
 */
public class ShopBrandDetailAdapter extends BaseAdapter {

    private Context mContext;
    private List<Brand> mData;

    public ShopBrandDetailAdapter(Context context, List<Brand> data) {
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
        TextView name;
        if (convertView == null) {
            // Only inflated when no recycled row is offered.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_brand, parent, false);
        }
        // Looked up on every call because no holder is kept in the tag.
        name = (TextView) convertView.findViewById(R.id.item_shop_brand_name);
        name.setText(mData.get(position).getBrand());
        return convertView;
    }
}
