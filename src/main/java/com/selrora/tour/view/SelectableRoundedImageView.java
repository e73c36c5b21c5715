/*
 * Draws the image clipped to a rounded rectangle whose four corner radii are set in dp, then
 * paints up to three overlays in a fixed order: flag, label, then dim layer with count. Each
 * setter stores its value and calls invalidate, and all drawing happens in onDraw, which restores
 * the canvas at the end. One Paint is reused for every overlay, so each sets the color and size it
 * needs before drawing.
 */
package com.selrora.tour.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * ImageView with its own radius per corner, and three overlays drawn over the image:
 * a corner flag (setFlag(1)), a coloured category label (setLabelColorAndContent) and the
 * "+n" count of photos not shown (setLeftCount).
 */
public class SelectableRoundedImageView extends ImageView {

    /**
     * Eight values, an x and y radius per corner, in the clockwise order Path.addRoundRect
     * expects: top-left, top-right, bottom-right, bottom-left.
     */
    private final float[] mRadii = new float[8];
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mFlag;
    private int mLabelColor;
    private String mLabelText;
    private int mLeftCount;

    public SelectableRoundedImageView(Context context) {
        super(context);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Corner radii in dp: left-top, right-top, left-bottom, right-bottom.
     */
    public void setCornerRadiiDP(float leftTop, float rightTop, float leftBottom, float rightBottom) {
        float density = getResources().getDisplayMetrics().density;
        mRadii[0] = mRadii[1] = leftTop * density;
        mRadii[2] = mRadii[3] = rightTop * density;
        // The index pairs follow that clockwise order, so rightBottom is stored before leftBottom.
        mRadii[4] = mRadii[5] = rightBottom * density;
        mRadii[6] = mRadii[7] = leftBottom * density;
        invalidate();
    }

    /**
     * 1 draws a flag in the top-left corner; 0 draws none.
     */
    public void setFlag(int flag) {
        mFlag = flag;
        invalidate();
    }

    /**
     * Draws text on a box of the given colour in the top-left corner.
     */
    public void setLabelColorAndContent(int color, String text) {
        mLabelColor = color;
        mLabelText = text;
        invalidate();
    }

    /**
     * With n above 0 the image is dimmed and "+n" is written over it.
     */
    public void setLeftCount(int n) {
        mLeftCount = n;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int save = canvas.save();
        // With all radii zero no clip is set, and the image draws as a plain rectangle.
        if (hasCorners()) {
            mClipPath.reset();
            mRect.set(0, 0, width, height);
            mClipPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
            canvas.clipPath(mClipPath);
        }
        // The clip is set before super.onDraw so the image itself is cut to the rounded shape; the
        // overlays drawn after it are clipped too.
        super.onDraw(canvas);

        if (mFlag == 1) {
            // A right triangle with 18dp legs filling the top-left corner.
            float size = dp(18);
            Path flag = new Path();
            flag.moveTo(0, 0);
            flag.lineTo(size, 0);
            flag.lineTo(0, size);
            flag.close();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0xffff6600);
            canvas.drawPath(flag, mPaint);
        }

        if (mLabelText != null && mLabelText.length() > 0) {
            mPaint.setTextSize(sp(12));
            float padding = dp(6);
            float textWidth = mPaint.measureText(mLabelText);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // The box is the text's ascent-to-descent height plus one padding, and the baseline
            // sits half a padding below the top plus the ascent, so the text is centred
            // vertically; the width adds a padding on each side.
            float boxHeight = fm.descent - fm.ascent + padding;
            mPaint.setColor(mLabelColor);
            canvas.drawRect(0, 0, textWidth + 2 * padding, boxHeight, mPaint);
            mPaint.setColor(Color.WHITE);
            canvas.drawText(mLabelText, padding, padding / 2 - fm.ascent, mPaint);
        }

        if (mLeftCount > 0) {
            // Alpha 0x88, about half opaque, dims the whole image before the white count is drawn.
            mPaint.setColor(0x88000000);
            canvas.drawRect(0, 0, width, height, mPaint);
            String text = "+" + mLeftCount;
            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize(sp(20));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // x centres the measured text width; because ascent is negative, (height - ascent -
            // descent) / 2 puts the baseline where the glyphs' middle lands at height / 2.
            canvas.drawText(text, (width - mPaint.measureText(text)) / 2,
                    (height - fm.ascent - fm.descent) / 2, mPaint);
        }
        // Undoes the clip so drawing done after onDraw is not cut to the rounded shape.
        canvas.restoreToCount(save);
    }

    private boolean hasCorners() {
        for (float r : mRadii) {
            if (r > 0)
                return true;
        }
        return false;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
