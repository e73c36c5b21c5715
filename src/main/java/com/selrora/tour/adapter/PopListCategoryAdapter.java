/*
 * Pop-up list of Area categories. When the type is "category", selected rows get a white
 * background and the rest gray. Helpers find the selected category, clear the flags on all
 * categories or on the selected category's children, and mark a category as selected.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrora.tour.R;
import com.selrora.tour.bean.base.Area;
import com.selrora.tour.bean.base.KeyValueBean;

import java.util.List;

public class PopListCategoryAdapter extends BaseAdapter {
    private Context mContext;
    private List<Area> mData;
    private String mType = "";

    public PopListCategoryAdapter(Context mContext, List<Area> data, String mType) {
        this.mContext = mContext;
        // Kept by reference, so setSelected and the clearing helpers change the caller's Area
        // objects.
        this.mData = data;
        this.mType = mType;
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
            view.setTag(mPopHolder);
        } else {
            mPopHolder = (PopHolder) view.getTag();
        }
        mPopHolder.name.setText(mData.get(i).title);

        // Any other type leaves the row background unchanged, so a recycled view keeps the
        // background it had.
        if (mType.equals("category")) {
            if (mData.get(i).isSelected) {
                view.setBackgroundResource(R.color.white);
            } else {
                view.setBackgroundResource(R.color.gray);
            }
        }
        return view;
    }

    class PopHolder {
        RelativeLayout layout;
        TextView name;
        ImageView select;
    }

    public int getSelectCategory() {
        int size = mData.size();
        for (int i = 0; i < size; i++) {
            if (mData.get(i).isSelected)
                return i;
        }
        // 0 when nothing is selected, so the first category stands in as the default.
        return 0;
    }

    public void initChildCategorySelectedStatus() {
        // With no category selected, this clears the first category's children. An empty mData
        // makes get(0) throw IndexOutOfBoundsException.
        List<KeyValueBean> lists = mData.get(getSelectCategory()).children;
        for (KeyValueBean bean : lists) {
            bean.isSelected = false;
        }
    }

    public void initCategorySelectedStatus() {
        for (Area bean : mData) {
            bean.isSelected = false;
        }
    }

    /**
     * Sets one flag without clearing the others. Call initCategorySelectedStatus first for a
     * single selection, then refresh the list.
     */
    public void setSelected(int postion) {
        if (mData != null) {
            mData.get(postion).isSelected = true;
        }
    }
}
