/*
 * Shows phone photo file paths as a grid of thumbnails and lets the user tick up to nine. The
 * ticked paths live in savePath, which is the caller's own list, newest first, and getSavePath
 * returns that same list. Each bind reloads the thumbnail, sets the tick icon from savePath and
 * installs a click handler that toggles the path.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.selrora.tour.R;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.util.T;

import java.util.ArrayList;
import java.util.List;

public class PhonePhotosGridAdapter extends BaseAdapter {


    private List<String> mData;
    private Context mContext;
    /**
     * The empty list here is replaced in the constructor by the caller's list.
     */
    private List<String> savePath = new ArrayList<>();
    private DisplayMetrics dm;


    public PhonePhotosGridAdapter(Context c, List<String> savelist, List<String> path) {
        mContext = c;
        mData = savelist;
        savePath = path;
        dm = c.getResources().getDisplayMetrics();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        PhotoViewHoder hoder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.phone_photos_grid_item, null);
            hoder = new PhotoViewHoder();
            hoder.bg = (ImageView) convertView.findViewById(R.id.item_phone_photos_img1);
            hoder.select = (ImageView) convertView.findViewById(R.id.item_phone_photos_select);
            hoder.layout = (RelativeLayout) convertView.findViewById(R.id.item_phone_photos_layout1);
            ViewGroup.LayoutParams lp = hoder.layout.getLayoutParams();
            // Only on a 1080x1920 screen is the cell height fixed, at 250 px. 720x1280 and every
            // other size keep the layout's own height.
            if (dm.widthPixels == 720 && dm.heightPixels == 1280) {
                // 720x1280 keeps the layout height
            } else if (dm.widthPixels == 1080 && dm.heightPixels == 1920) {
                lp.height = 250;
            }
            hoder.layout.setLayoutParams(lp);
            // initView overwrites this tag on every bind, including this first one.
            hoder.layout.setTag(mData.get(position));
            convertView.setTag(hoder);
        } else {
            hoder = (PhotoViewHoder) convertView.getTag();
        }
        initView(position, hoder);
        return convertView;
    }

    void initView(int postion, final PhotoViewHoder hoder) {
        String path = mData.get(postion);
        // The click handler reads the path from this tag, so a recycled cell always acts on the
        // photo it shows now.
        hoder.layout.setTag(path);
        // Wraps the path in Universal Image Loader's file scheme so it loads from local storage.
        Constants.imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(path), hoder.bg, Constants.image_display_options);
        if (savePath.contains(path)) {
            hoder.select.setImageResource(R.drawable.select02);
        } else {
            hoder.select.setImageResource(R.drawable.select01);
        }
        // A new listener is set on each bind, replacing the old one, and it updates this holder's
        // tick icon.
        hoder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = (String) v.getTag();
                if (savePath.contains(path)) {
                    hoder.select.setImageResource(R.drawable.select01);
                    savePath.remove(path);
                } else if (savePath.size() < 9) {
                    hoder.select.setImageResource(R.drawable.select02);
                    // Inserting at index 0 keeps the most recently ticked path first.
                    savePath.add(0, path);
                } else {
                    T.showShort(mContext, "您最多只能选择9张照片");
                }
            }
        });
    }

    class PhotoViewHoder {
        ImageView bg;
        ImageView select;
        RelativeLayout layout;
    }

    public List<String> getSavePath() {
        return savePath;
    }
}
