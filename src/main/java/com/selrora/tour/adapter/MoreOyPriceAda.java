/*
 * Lists OyPriceInfo price packages, each row showing the coin amount, price, memo, a
 * struck-through original price and a check icon. setCurSelPos chooses the highlighted row with a
 * 1-based number, and getView turns it into a row index on each bind.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrora.tour.R;
import com.selrora.tour.bean.base.OyPriceInfo;

import java.util.List;

public class MoreOyPriceAda extends BaseAdapter {
    private Context mContext;
    private List<OyPriceInfo> mData;
    /**
     * 1-based selected row. The default -1 matches no row, because getView compares each position
     * with -2.
     */
    private int cur_sel_pos = -1;

    public MoreOyPriceAda(Context mContext, List<OyPriceInfo> infos) {
        this.mContext = mContext;
        mData = infos;
    }
    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the list to show the new
     * selection.
     */
    public void setCurSelPos(int pos){
        cur_sel_pos = pos;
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
        ViewHodler hodler;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_oy_price, parent, false);
            hodler = new ViewHodler(convertView);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        OyPriceInfo info = mData.get(position);
        hodler.setOy(info.coin);
        hodler.setPrice(info.price);
        hodler.setDesc(info.memo);
        hodler.setOldprice(info.original_price);
        // The check icon's tag carries the package id for code that reads it from the view.
        hodler.setViewTag(info.id);
        // Converts the 1-based selection to a row index. For example, cur_sel_pos 3 highlights
        // position 2, and 0 highlights nothing.
        if(position == cur_sel_pos-1){
            hodler.setSelected(1);
        }else{
            hodler.setSelected(0);
        }
        return convertView;
    }

    static class ViewHodler {
        TextView oyView;
        TextView priceView;
        TextView descView;
        TextView olepriceView;
        ImageView checkView;
        public ViewHodler(View convertView) {
            oyView = (TextView) convertView.findViewById(R.id.item_oy_price_oy);
            priceView = (TextView) convertView.findViewById(R.id.item_oy_price_price);
            descView = (TextView) convertView.findViewById(R.id.item_oy_price_desc);
            olepriceView = (TextView) convertView.findViewById(R.id.item_oy_price_oldprice);
            checkView = (ImageView) convertView.findViewById(R.id.list_child_checkimg);
        }
        /**
         * 1 shows cz_n and any other value shows cz_o.
         */
        void setSelected(int state){
            if(state == 1){
                checkView.setBackgroundResource(R.drawable.cz_n);
            }else{
                checkView.setBackgroundResource(R.drawable.cz_o);
            }
        }
        void setViewTag(String id){
            checkView.setTag(id);
        }
        /**
         * Empty or null values leave the view's current text as it is.
         */
        void setOy(String msg) {
            if (!TextUtils.isEmpty(msg)) {
                oyView.setText(msg);
            }
        }

        void setPrice(String msg) {
            if (!TextUtils.isEmpty(msg)) {
                // The price is wrapped with a currency sign in front and 元 after it.
                priceView.setText("\uffe5 " + msg + "元");
            }
        }

        void setDesc(String msg) {
            if (!TextUtils.isEmpty(msg)) {
                descView.setText(msg);
            }

        }

        void setOldprice(String msg) {
            // "0" counts as having no original price, like an empty value, so no text or
            // strike-through is set.
            if (!TextUtils.isEmpty(msg) && (!msg.equals("0"))) {
                olepriceView.setText(" 原价" + msg + "元 ");
                olepriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }

        }

    }
}
