/*
 * Shows local photos grouped by day in a list, one row per day, with a date title and a wrapping
 * grid of thumbnails. Call initData before the list is drawn: getView and getItem use mMapToData
 * to turn a row position into a day key, then look up that day's photos in mData. Tapping a
 * thumbnail flips its LocalPhoto.isSelected flag and swaps the check icon. It then goes through
 * the ImageView overload of onCheckedChanged, which keeps mSelectedPics in step for
 * getSelectedPictures. PNGs of 3 MB or more load through Universal Image Loader, and every other
 * photo loads through Fresco.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrora.tour.R;
import com.selrora.tour.bean.base.localphoto.LocalPhoto;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.UIUtils;
import com.selrora.tour.view.AutoSwitchLineLayout;

import java.util.ArrayList;
import java.util.List;

public class LocalPhotoByDayAdapter extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Byte units, used only to build the 3 MB threshold for large PNGs in appendImageView.
     */
    public static int KB = 1024;
    public static int MB = 1024 * KB;

    /**
     * Day key to that day's photos. getView multiplies the key by 24 * 3600, so the key counts
     * days and the product counts seconds.
     */
    public SparseArray<ArrayList<LocalPhoto>> mData;
    /**
     * Row position to day key. getCount counts mData alone, so this map needs one entry for each
     * of mData's rows.
     */
    public SparseIntArray mMapToData;
    public Context mContext;
    /**
     * The initial 1 is replaced in the constructor by UIUtils.getDpToPx(mContext, 1).
     */
    public int LAYOUTMARGIN = 1;
    /**
     * Screen width less ten margins, split four ways. For example, a 1080 px screen with a 3 px
     * margin gives (1080 - 30) / 4 = 262.
     */
    public int mViewWidth;
    public int mScreenWidth;
    /**
     * Logs the final image's size and quality, and logs load failures with the image id.
     */
    private final BaseControllerListener<ImageInfo> mControllerListener;
    /**
     * Selected photos in the order they were picked, kept free of duplicates by the contains
     * checks in onCheckedChanged.
     */
    public ArrayList<LocalPhoto> mSelectedPics;

    public LocalPhotoByDayAdapter(int screenWidth, Context cxt) {
        mData = new SparseArray<ArrayList<LocalPhoto>>();
        mSelectedPics = new ArrayList<LocalPhoto>();
        mContext = cxt;
        mScreenWidth = screenWidth;
        LAYOUTMARGIN = UIUtils.getDpToPx(mContext, 1);
        mViewWidth = (mScreenWidth - LAYOUTMARGIN * 10) / 4;

        // 图片加载监听
        mControllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(//
                                        String id, //
                                        @Nullable ImageInfo imageInfo, //
                                        @Nullable Animatable anim) {

                // With no image info there is nothing to log, and the quality lookup below would
                // dereference null.
                if (imageInfo == null)
                    return;

                QualityInfo qualityInfo = imageInfo.getQualityInfo();

                LogUtils.d("Final image received! " //
                        + "Size %d x %d", //
                        "Quality level %d, good enough: %s, full quality: %s" //
                        + imageInfo.getWidth() //
                        + imageInfo.getHeight() //
                        + qualityInfo.getQuality() //
                        + qualityInfo.isOfGoodEnoughQuality() //
                        + qualityInfo.isOfFullQuality() //
                );
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                LogUtils.e(this.getClass(), "Error loading %s" + id);
            }
        };
    }

    @Override
    public int getCount() {
        // One row per day, so this is the number of days, not the number of photos.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole photo list of the row's day, not a single photo.
        return mData.get(mMapToData.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.localphoto_listitem_layout, null);
            holder = new ViewHolder();
            holder.tilteView = (TextView) convertView.findViewById(R.id.album_title);
            holder.imageContainer = (AutoSwitchLineLayout) convertView.findViewById(R.id.album_container);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        // appendImageView clears the container first, so a recycled row never keeps thumbnails
        // from the day it showed before.
        appendImageView(mData.get(mMapToData.get(position)), holder.imageContainer);
        // Turns the day key into seconds for UIUtils.getDateTime. For example, key 2 becomes 2 *
        // 86400 = 172800.
        holder.tilteView.setText(UIUtils.getDateTime(mMapToData.get(position) * 24 * 3600));
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only thumbnails carry an ImagePosition tag; a click on any other view is ignored.
        if (v instanceof SimpleDraweeView) {
            ImagePosition position = (ImagePosition) v.getTag();
            if (position != null) {
                LocalPhoto info = position.data.get(position.position);
                // The flag lives on the shared LocalPhoto, and appendImageView reads it again on
                // every bind, so the choice survives scrolling.
                info.isSelected = !info.isSelected;
                if (info.isSelected) {
                    position.checkBox.setClickable(true);
                    position.checkBox.setImageResource(R.drawable.check_icon);
                } else {
                    position.checkBox.setImageResource(R.drawable.check_icon00);
                }
                // Resolves to the ImageView overload because checkBox is declared as ImageView.
                // That overload reads the LocalPhoto tag set in appendImageView and adds the photo
                // to mSelectedPics or removes it.
                onCheckedChanged(position.checkBox, info.isSelected);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        LocalPhoto info = (LocalPhoto) buttonView.getTag();
        if (info != null) {
            info.isSelected = isChecked;
            if (isChecked) {
                // contains and remove compare with LocalPhoto.equals. A photo is added once,
                // however many times it is checked.
                if (!mSelectedPics.contains(info)) {
                    mSelectedPics.add(info);
                }
            } else {
                if (mSelectedPics.contains(info)) {
                    mSelectedPics.remove(info);
                }
            }
        }
    }

    /**
     * Overload for the plain ImageView check icons built in appendImageView.
     */
    public void onCheckedChanged(ImageView buttonView, boolean isChecked) {
        LocalPhoto info = (LocalPhoto) buttonView.getTag();
        if (info != null) {
            info.isSelected = isChecked;
            if (isChecked) {
                if (!mSelectedPics.contains(info)) {
                    mSelectedPics.add(info);
                }
            } else {
                if (mSelectedPics.contains(info)) {
                    mSelectedPics.remove(info);
                }
            }
        }
    }

    class ViewHolder {
        TextView tilteView;
        AutoSwitchLineLayout imageContainer;
    }

    /**
     * Tag attached to each thumbnail that links it to its day's list, its index in that list and
     * its check icon, so onClick can find the LocalPhoto again.
     */
    class ImagePosition {
        ArrayList<LocalPhoto> data;
        int position = 0;
        ImageView checkBox;
        boolean isChecked = false;
    }

    /**
     * Rebuilds a row's grid from scratch: it inflates one cell for each photo, sets the icon from
     * isSelected, loads the image and attaches this adapter as the click listener. A null or empty
     * list leaves the row empty.
     */
    public void appendImageView(List<LocalPhoto> data, AutoSwitchLineLayout tmpRow) {
        tmpRow.removeAllViews();
        if (data != null && data.size() > 0) {
            int size = data.size();
            for (int i = 0; i < size; i++) {
                RelativeLayout mianLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.localphoto_selecteditem_layout, null);
                ImageView checkBox = (ImageView) mianLayout.findViewById(R.id.isselected);
                SimpleDraweeView draweeView = (SimpleDraweeView) mianLayout.findViewById(R.id.image);
                Uri imageUri = Uri.parse("file://" + data.get(i).path);
                ImagePosition model = new ImagePosition();
                // The cast succeeds because mData holds only ArrayList values.
                model.data = (ArrayList<LocalPhoto>) data;
                model.position = i;
                model.checkBox = checkBox;
                draweeView.setTag(model);
                draweeView.setOnClickListener(this);
                checkBox.setTag(data.get(i));
                boolean isCheck = data.get(i).isSelected;
                if (isCheck) {
                    model.checkBox.setImageResource(R.drawable.check_icon);
                } else {
                    model.checkBox.setImageResource(R.drawable.check_icon00);
                }
                // For example, a 4 MB image/png goes to Universal Image Loader, while a 4 MB JPEG
                // or a 1 MB PNG goes to Fresco. The MIME type match ignores case.
                if (data.get(i).type.equalsIgnoreCase("image/png") && data.get(i).size >= 3 * MB) {
                    ImageLoader.getInstance().displayImage(imageUri.toString(), draweeView, Constants.image_localdisplay_options);
                } else {
                    draweeView.setImageURI(imageUri);
                }
                tmpRow.addView(mianLayout);
            }
        }

    }

    /**
     * Keeps both collections by reference, replacing the previous ones, then redraws the list.
     */
    public void initData(SparseArray<ArrayList<LocalPhoto>> data, SparseIntArray mapToData) {
        mData = data;
        mMapToData = mapToData;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so later taps change what the caller holds.
     */
    public ArrayList<LocalPhoto> getSelectedPictures() {
        return mSelectedPics;
    }

}
