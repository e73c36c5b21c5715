package com.selrora.tour.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selrora.tour.R;

import java.util.List;

/**
 * Abstract grid adapter over a list of strings. This class only inflates and sizes each cell;
 * subclasses fill the cell contents in init.
 */
public abstract class AddReviewGridAdapter extends BaseAdapter {


    private Context mContext;

    private List<String> mData;
    private DisplayMetrics dm;

    private int mScreenWidth;

    /**
     * width is the value every cell is sized from. The display metrics are read here only for the
     * log line.
     */
    public AddReviewGridAdapter(Context context, List<String> data, int width) {
        mContext = context;
        mData = data;
        dm = mContext.getResources().getDisplayMetrics();
        mScreenWidth = width;
        Log.e("TAG", "width=" + dm.widthPixels + "heit=" + dm.heightPixels);
    }


    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        // mData must be non-null; it is used as given, not copied.
        return mData.size();
    }

    /**
     * Get the data item associated with the specified position in the data set.
     *
     * @param position Position of the item whose data we want within the adapter's data set.
     * @return The data at the specified position.
     */
    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Get a View that displays the data at the specified position in the data set. You can either
     * create a View manually or inflate it from an XML layout file. When the View is inflated, the
     * parent View (GridView, ListView...) will apply layout parameters using
     * {@link ViewGroup#LayoutParams} before being added to the hierarchy.
     * <p/>
     * Note: Android GridView/ListView reuse layout views to be more efficient: the previous View
     * that is passed in to your method is more than likely not null, so it's up to you to replace
     * the content of the View to reflect the desired data at the selected position.
     *
     * @param position The position of the item within the adapter's data set of the item whose view we
     *                 want.
     * @param convertView The old view to reuse, if possible. Note: You should check that this view
     *                    is non-null and of an appropriate type before using. If it is not possible to
     *                    convert this view to display the correct data, this method can create a new
     *                    view.
     * @param parent The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AddReviewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.add_review_grid_item, null);
            holder = new AddReviewHolder();

            holder.bgImage = (ImageView) convertView.findViewById(R.id.add_review_item_image);
            holder.cancleImage = (ImageView) convertView.findViewById(R.id.item_praise_recommendt_cancle);
            holder.layot = (RelativeLayout) convertView.findViewById(R.id.add_review_item_layout);
            // Cells are square, a quarter of width on each side. For example, width 1080 gives 270
            // x 270 px cells. Integer division drops any remainder, so 1081 also gives 270.
            ViewGroup.LayoutParams lp = holder.layot.getLayoutParams();
            lp.width = mScreenWidth / 4;
            lp.height = lp.width;
            holder.layot.setLayoutParams(lp);
            convertView.setTag(holder);
        } else {
            holder = (AddReviewHolder) convertView.getTag();
        }
        // init runs for new and recycled views alike. It must set every holder view, or a recycled
        // cell keeps the previous position's image.
        init(position, holder);
        return convertView;
    }

    /**
     * Called on each getView. The holder's views come from add_review_grid_item and are reused
     * across positions.
     */
    public abstract void init(int position, AddReviewHolder holder);

    /**
     * Description: content holder
     */
    public class AddReviewHolder {

        public ImageView bgImage;
        public ImageView cancleImage;
        public RelativeLayout layot;

    }

}
