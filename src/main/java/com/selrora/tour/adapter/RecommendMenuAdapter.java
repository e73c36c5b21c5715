/*
 * Shows Recommend menu items in a list, one row per item with name, description, currency and
 * price, and material, using the usual holder pattern to reuse row views.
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

public class RecommendMenuAdapter extends BaseAdapter {

    private Context mContext;
    private List<Recommend> mData;

    public RecommendMenuAdapter(Context c, List<Recommend> d) {
        mContext = c;
        mData = d;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHoder hoder;
        // The item is read before the view is recycled, so its fields fill either a new or a
        // reused row.
        Recommend m = mData.get(i);
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_menlist, null);
            hoder = new ViewHoder();
            hoder.cn = (TextView) view.findViewById(R.id.item_menu_namecn);
            hoder.en = (TextView) view.findViewById(R.id.item_menu_nameen);
            hoder.price = (TextView) view.findViewById(R.id.item_menu_price);
            hoder.content = (TextView) view.findViewById(R.id.item_menu_content);
            view.setTag(hoder);
        } else {
            hoder = (ViewHoder) view.getTag();
        }
        hoder.cn.setText(m.getName());
        // Concatenating with "" turns a null description into the text "null" instead of passing
        // null to setText.
        hoder.en.setText("" + m.getMenudesc());
        // Currency and price are joined with one space, for example "USD 12".
        hoder.price.setText(m.getCurrency() + " " + m.getPrice());
        hoder.content.setText("" + m.getMaterial());

        return view;
    }

    class ViewHoder {
        TextView cn, en, price, content;
    }
}
