/*
 * Fills a grid of Recommand cells with a large rounded image, getName() text and
 * getPhoto_materials() text. The screen's DisplayMetrics are read once in the constructor. They
 * are used only when a cell is first inflated, to resize its image for two exact resolutions.
 * Reused cells keep the size set at inflation, and each bind reloads the image and texts.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selrora.tour.R;
import com.selrora.tour.bean.base.Recommand;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.util.LogUtils;

import java.util.List;

public class RecommendGridAdapter extends BaseAdapter {

    private ImageLoadingListener animateFirstListener = new Constants.AnimateFirstDisplayListener();
    private DisplayMetrics dm;
    private Context mContext;
    private List<Recommand> mData;
    
    class ViewHolder {
	ImageView bgImageView;
	TextView cnTextView;
	TextView enTextView;
    }

    public RecommendGridAdapter(Context context, List<Recommand> data) {
	this.mContext = context;
	this.mData = data;
	// The metrics are kept for the lifetime of the adapter and compared in getView.
	dm = context.getResources().getDisplayMetrics();
	// Width and height are concatenated with no separator, so 720 and 1280 log as 7201280.
	LogUtils.v("TAG", "" + dm.widthPixels + dm.heightPixels);
    }

    @Override
    public int getCount() {
	return this.mData.size();
    }

    @Override
    public Object getItem(int position) {
	return this.mData.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder;
	Recommand item = mData.get(position);
	if (convertView == null) {
	    convertView = LayoutInflater.from(mContext).inflate(R.layout.dish_detail_item, parent, false);
	    holder = new ViewHolder();
	    holder.bgImageView = (ImageView) convertView.findViewById(R.id.gridview_item_img);
	    // The layout params are changed in place and reapplied below.
	    android.view.ViewGroup.LayoutParams lp = holder.bgImageView.getLayoutParams();
	    // Only exact 720x1280 and 1080x1920 screens get new pixel sizes, and 1080x1920 changes
	    // only the height. Any other resolution keeps the sizes from dish_detail_item.
	    if(dm.widthPixels==720 && dm.heightPixels == 1280){
		LogUtils.v("TAG", "1");
		lp.width = 350;
		lp.height = 200;
	    }else if(dm.widthPixels==1080 && dm.heightPixels == 1920){
		LogUtils.v("TAG", "2");
		lp.height = 250;
	    }
	    // Setting the params again makes the view apply the changed width and height.
	    holder.bgImageView.setLayoutParams(lp);
	    holder.cnTextView = (TextView) convertView.findViewById(R.id.gridview_item_cityname_cn);
	    holder.enTextView = (TextView) convertView.findViewById(R.id.gridview_item_cityname_en);
	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}
	
	// The image loads on every bind, so a reused cell shows the current item's picture.
	ImageLoader.getInstance().displayImage(item.getBig(), holder.bgImageView, Constants.image_display_options_rounde,
		animateFirstListener);
	Log.v("TY", "getView");
	holder.cnTextView.setText(item.getName());
	holder.enTextView.setText(item.getPhoto_materials());
	return convertView;
    }

}
