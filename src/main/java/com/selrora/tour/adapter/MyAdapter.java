/*
 * Lists Shop entries in similar_restaurant_item rows showing name, price range, distance text and
 * a rounded image. The list passed to the constructor is held by reference, and getCount, getItem
 * and getView all index it directly, so changes to it show after the list is refreshed. Rows reuse
 * their ViewHodler through the view tag.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selrora.tour.R;
import com.selrora.tour.bean.base.Shop;
import com.selrora.tour.constant.Constants;

import java.util.List;

public class MyAdapter extends BaseAdapter {
    private List<Shop> mShop;
    private Context mContext;
    /**
     * One listener instance is shared by every row's image load.
     */
    private ImageLoadingListener animateFirstListener = new Constants.AnimateFirstDisplayListener();

    class ViewHodler {
	TextView name, price, distance;
	ImageView image;
    }

    public MyAdapter(Context context, List<Shop> shop) {
	this.mContext = context;
	this.mShop = shop;
    }

    @Override
    public int getCount() {
	// A null list passed to the constructor would make this throw, since size() is called without
	// a check.
	return this.mShop.size();
    }

    @Override
    public Object getItem(int position) {
	return this.mShop.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ViewHodler hodler;
	Shop shop = mShop.get(position);
	if (convertView == null) {
	    // Inflating with the parent and attachToRoot false gives the row the parent's layout
	    // params without adding it to the parent yet.
	    convertView = LayoutInflater.from(mContext).inflate(
		    R.layout.similar_restaurant_item, parent, false);
	    hodler = new ViewHodler();
	    hodler.image = (ImageView) convertView
		    .findViewById(R.id.similar_restaurant_item_img);
	    hodler.name = (TextView) convertView
		    .findViewById(R.id.similar_restaurant_item_name);
	    hodler.price = (TextView) convertView
		    .findViewById(R.id.similar_restaurant_item_price);
	    hodler.distance = (TextView) convertView
		    .findViewById(R.id.similar_restaurant_item_distance);
	    convertView.setTag(hodler);
	} else {
	    hodler = (ViewHodler) convertView.getTag();
	}

	hodler.name.setText(shop.getName());
	hodler.price.setText(shop.getPrice_range());
	String dis = "";
	// The distance is divided by 1000 and shown with km. Above 1000 after the division a fixed
	// Chinese label replaces it, and exactly 1000 keeps the value set on the first assignment.
	double d = shop.getLocation().getDistance() / 1000;
	dis = d + "km";
	if (d > 1000) {
	    dis = "一百公里以外";
	} else if (d < 1000) {
	    dis = d + "km";
	}
	hodler.distance.setText(dis);
	
	// The image goes through ImageLoader.getInstance() here, not Constants.imageLoader as in the
	// other adapters.
	ImageLoader.getInstance().displayImage(shop.getPhotos(), hodler.image, Constants.image_display_options_rounde,
		animateFirstListener);
	return convertView;
    }
}
