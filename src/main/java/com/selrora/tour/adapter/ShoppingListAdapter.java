/*
 * Supplies one list row per Shopping item to an AdapterView. getView inflates
 * shopping_listview_item only when no recycled row is offered, caches the row's child views in a
 * ShoppingHoder kept as the row's tag, and then fills the photo, label, names, sell point and
 * rating for the requested position. The image size is fixed once, when the row is created, from
 * the screen width given to the constructor. dealColor builds the label colour string that getView
 * parses; toRoundCorner is a standalone static bitmap helper.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrora.tour.R;
import com.selrora.tour.bean.base.Shopping;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.util.UIUtils;
import com.selrora.tour.view.SelectableRoundedImageView;

import java.util.List;

public class ShoppingListAdapter extends BaseAdapter {
    /**
     * Screen width in the same unit that UIUtils.getDpToPx returns, because the margin is
     * subtracted from it to size each row's image.
     */
    private int mScreenWidth = 0;
    private Context mContext = null;
    /**
     * Held by reference, not copied, so the caller's list is what the adapter reads; it must be
     * non-null for getCount and getView.
     */
    private List<Shopping> mData = null;

    public ShoppingListAdapter(Context context, List<Shopping> data, int screenWidth) {
        this.mContext = context;
        mData = data;
        mScreenWidth = screenWidth;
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
        // The position doubles as the id, so ids are not stable once items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Shopping shopping = mData.get(position);
        ShoppingHoder holder = null;
        // A null convertView means no row is available to recycle; otherwise the holder cached in
        // its tag is reused and no findViewById calls are made.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shopping_listview_item, null);

            holder = new ShoppingHoder();
            holder.image = (SelectableRoundedImageView) convertView.findViewById(R.id.shopping_item_image);
            holder.cn = (TextView) convertView.findViewById(R.id.shopping_item_cn);
            holder.en = (TextView) convertView.findViewById(R.id.shopping_item_en);

            holder.rating = (TextView) convertView.findViewById(R.id.shopping_item_rating);

            holder.content = (TextView) convertView.findViewById(R.id.shopping_item_content);

            holder.container = (LinearLayout) convertView.findViewById(R.id.shop_container);

            // Full width minus margins, with a 690:290 aspect ratio
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
            // If getDpToPx returns 60 on a 1080-wide screen, the width is 1020 and the height is
            // 1020 * 290 / 690 = 428, because integer division truncates 428.69.
            params.width = mScreenWidth - UIUtils.getDpToPx(mContext, 20.0F);
            params.height = params.width * 290 / 690;
            holder.image.setLayoutParams(params);

            // The tag is what lets the else branch below recover this holder when the row is
            // recycled.
            convertView.setTag(holder);
        } else {
            holder = (ShoppingHoder) convertView.getTag();
        }

        // Rows are reused, so each call must set every view, including this image, or the previous
        // item's content would show.
        ImageLoader.getInstance().displayImage(shopping.getPhoto(), holder.image, Constants.image_display_recommend_options);
        // shopping.color is "#RRGGBB", or empty for no label colour; dealColor turns it into "#99RRGGBB" before parseColor
        // reads it.
        holder.image.setLabelColorAndContent(TextUtils.isEmpty(shopping.color) ? Color.TRANSPARENT
                : Color.parseColor(dealColor(shopping.color)), shopping.getCategory());

        holder.cn.setText(shopping.getName_cn());
        holder.en.setText(shopping.getName());

        // Visibility is set in both branches because a recycled row may still hold the other
        // state.
        if (!TextUtils.isEmpty(shopping.getSell_point())) {
            holder.content.setVisibility(View.VISIBLE);
            Drawable img = mContext.getResources().getDrawable(R.drawable.shop_icon);
            // The icon is sized 8:7 to the current line height; with a line height of 42 it is 48
            // by 42.
            img.setBounds(0, 0, holder.content.getLineHeight() * 8 / 7, holder.content.getLineHeight());
            ImageSpan imgSpan = new ImageSpan(img);
            // The four placeholder characters are covered by the ImageSpan, and append then adds
            // the sell point after the icon without dropping that span.
            SpannableString sb = new SpannableString("icon");
            sb.setSpan(imgSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.content.setText(sb);
            holder.content.append(shopping.getSell_point());
            holder.content.setEllipsize(TextUtils.TruncateAt.END);
        } else
            holder.content.setVisibility(View.GONE);

        // The rating must be a numeric string, or parseFloat throws; only values above zero show
        // the rating view.
        if (Float.parseFloat(shopping.getRating()) > 0) {
            holder.rating.setVisibility(View.VISIBLE);

            // The first dot becomes an apostrophe and only the first character is enlarged: "8.5"
            // is shown as "8'5" with the "8" at 22dp.
            SpannableString ssCent = new SpannableString(shopping.getRating().replaceFirst("\\.", "'"));
            ssCent.setSpan(new AbsoluteSizeSpan(22, true), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.rating.setText(ssCent);

            // A one-character unit suffix, drawn black at 15dp after the score.
            SpannableString ss = new SpannableString("分");
            ss.setSpan(new AbsoluteSizeSpan(15, true), 0, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(0xFF000000), 0, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.rating.append(ss);
        } else
            holder.rating.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Child views of one row, looked up once per inflated row and kept in its tag.
     */
    class ShoppingHoder {
        SelectableRoundedImageView image;
        TextView cn;
        TextView en;

        TextView rating;

        TextView content;

        LinearLayout container;
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size with corners of radius pixels made
     * transparent. The source bitmap is left unchanged.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = pixels;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps source pixels only where the rounded rectangle was drawn, so everything
        // outside its corners stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    // Adds a 0x99 alpha to a "#RRGGBB" color
    public String dealColor(String color) {
        // "#ff8800" becomes "#99ff8800" and then "#99FF8800". Only the first "#" is replaced, and
        // null or empty input returns "".
        if (!TextUtils.isEmpty(color)) {
            color = color.replaceFirst("#", "#99");
            return color.toUpperCase();
        }
        return "";
    }
}
