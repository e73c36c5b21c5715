/*
 * Binds each price option into a recycled row kept through a view holder. At inflation the holder
 * also records the title's layout colours. Each bind first restores those colours and then applies
 * the item's own colour if one is given, so a recycled row never keeps the colour of the item it
 * showed before.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrora.tour.R;
import com.selrora.tour.bean.base.ChatPriceInfo;

import java.util.List;

/**
 * Chat renewal options: title and coin price per row. The title view's tag carries the option id,
 * which RenewChatActivity sends as chat_id.
 */
public class MoreChatPriceAda extends BaseAdapter {

    private Context mContext;
    private List<ChatPriceInfo> mData;

    public MoreChatPriceAda(Context context, List<ChatPriceInfo> data) {
        mContext = context;
        mData = data;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_price, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.item_chat_price_title);
            holder.coin = (TextView) convertView.findViewById(R.id.item_chat_price_coin);
            // Taken from the freshly inflated title, so these are the layout's colours.
            holder.titleColors = holder.title.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChatPriceInfo info = mData.get(position);
        holder.title.setText(info.title);
        // A null id would break RenewChatActivity's getTag().toString(), so it is kept as "".
        holder.title.setTag(info.id == null ? "" : info.id);
        // The unit is appended without a space, and a null unit adds nothing: coin 30 with unit
        // "pt" shows "30pt".
        holder.coin.setText(info.coin + (info.coin_unit == null ? "" : info.coin_unit));
        // Reset on every bind; without it a row reused after a coloured item would stay coloured.
        holder.title.setTextColor(holder.titleColors);
        if (!TextUtils.isEmpty(info.color)) {
            try {
                // parseColor takes forms such as "#FF0000"; anything it rejects throws
                // IllegalArgumentException.
                holder.title.setTextColor(Color.parseColor(info.color));
            } catch (IllegalArgumentException e) {
                // An unreadable colour keeps the layout's text colour.
            }
        }
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView coin;
        ColorStateList titleColors;
    }
}
