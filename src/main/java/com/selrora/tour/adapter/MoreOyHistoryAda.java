/*
 * Binds coin-history records into list rows through a view holder. Every bind sets all four text
 * views from the record, so nothing carries over from an earlier record. The change gets an
 * explicit sign before it is shown.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrora.tour.R;
import com.selrora.tour.bean.base.OyInfo;

import java.util.List;

/**
 * Coin history: per record its kind, time, change and the balance after it.
 */
public class MoreOyHistoryAda extends BaseAdapter {

    private Context mContext;
    private List<OyInfo> mData;

    public MoreOyHistoryAda(Context context, List<OyInfo> data) {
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
            // Inflated without attaching; the list adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_oy_history, parent, false);
            holder = new ViewHolder();
            holder.type = (TextView) convertView.findViewById(R.id.item_oy_history_type);
            holder.time = (TextView) convertView.findViewById(R.id.item_oy_history_time);
            holder.add = (TextView) convertView.findViewById(R.id.item_oy_history_add);
            holder.remain = (TextView) convertView.findViewById(R.id.item_oy_history_remain);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OyInfo info = mData.get(position);
        holder.type.setText(info.type_cn);
        holder.time.setText(info.op_time);
        // A change without a sign is a gain, e.g. "10" shows as "+10"; "-5" stays as it is.
        String add = info.add_coin == null ? "" : info.add_coin;
        // A missing change becomes "", which shows as a bare "+".
        holder.add.setText(add.startsWith("-") ? add : "+" + add);
        // Shown exactly as received, with no formatting.
        holder.remain.setText(info.remain_coin);
        return convertView;
    }

    static class ViewHolder {
        TextView type;
        TextView time;
        TextView add;
        TextView remain;
    }
}
