/*
 * Pop-up list of KeyValueBean titles. A selected item shows a tick, red text and a red divider,
 * and every other item shows black text and a gray divider. initStatus clears every flag,
 * getSelectedPosition finds the first selected item, and replace swaps the contents and redraws.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrora.tour.R;
import com.selrora.tour.bean.base.KeyValueBean;

import java.util.ArrayList;
import java.util.List;

public class PopListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The adapter's own list, filled by copying the caller's items. The beans themselves are
     * shared, so isSelected changes show up on both sides.
     */
    private List<KeyValueBean> mData = new ArrayList<>();
    private String mType = "";

    public PopListAdapter(Context context, List<KeyValueBean> data, String type) {
        mContext = context;
        // Null data leaves the list empty.
        if (data != null) {
            mData.addAll(data);
        }
        mType = type;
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
        PopHolder mPopHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_pop, null);
            mPopHolder = new PopHolder();
            mPopHolder.name = (TextView) view.findViewById(R.id.pop_item_name);
            mPopHolder.select = (ImageView) view.findViewById(R.id.pop_item_select);
            mPopHolder.layout = (RelativeLayout) view.findViewById(R.id.pop_item_layout);
            mPopHolder.line = (ImageView) view.findViewById(R.id.line);
            view.setTag(mPopHolder);
        } else {
            mPopHolder = (PopHolder) view.getTag();
        }
        mPopHolder.name.setText(mData.get(i).title);
        if (mData.get(i).isSelected) {
            mPopHolder.select.setVisibility(View.VISIBLE);
            mPopHolder.name.setTextColor(Color.RED);
            mPopHolder.line.setImageResource(R.color.red);
        } else {
            mPopHolder.select.setVisibility(View.GONE);
            mPopHolder.name.setTextColor(Color.BLACK);
            mPopHolder.line.setImageResource(R.color.gray);
        }

        return view;
    }

    public void replace(List<KeyValueBean> data) {
        // mData is created at declaration, so clear always runs, and replace(null) empties the
        // list.
        if (mData != null)
            mData.clear();
        if (data != null && data.size() > 0) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    class PopHolder {
        RelativeLayout layout;
        TextView name;
        ImageView select;
        ImageView line;
    }

    /**
     * Clears flags without notifyDataSetChanged, so rows keep their old look until the list
     * redraws.
     */
    public void initStatus(){
        for(KeyValueBean bean: mData){
            bean.isSelected = false;
        }
    }

    /**
     * Returns the first selected index, or 0 when nothing is selected, which looks the same as
     * having the first item selected.
     */
    public int getSelectedPosition(){
        int size = mData.size();
        for (int i = 0; i < size; i++) {
            if (mData.get(i).isSelected)
                return i;
        }
        return 0;
    }
}
