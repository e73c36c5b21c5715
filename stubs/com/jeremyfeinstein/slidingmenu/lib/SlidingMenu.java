// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu): a view
// that holds a menu behind the activity's content; showing the menu slides the content aside,
// leaving the behind offset of it visible, and a tap on that part slides it back.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int SLIDING_CONTENT = 1;

    public interface OnOpenListener {
        void onOpen();
    }

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private int mMode = LEFT;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private int mBehindOffset;
    private Drawable mShadow;
    private boolean mMenuShowing;
    private OnOpenListener mOnOpenListener;

    public SlidingMenu(Context context) {
        super(context);
        mBehind = new FrameLayout(context);
        mBehind.setVisibility(View.INVISIBLE);
        mAbove = new FrameLayout(context);
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The mode is only stored, and the menu always opens from the left here, whereas the library
     * lays the menu out by mode.
     */
    public void setMode(int mode) {
        mMode = mode;
    }

    /**
     * The touch mode is only stored, so no swipe opens the menu here, while the library opens it
     * by a drag from the margin.
     */
    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    /**
     * The shadow is kept but never drawn, unlike the library, which draws it beside the content's
     * edge.
     */
    public void setShadowDrawable(Drawable shadow) {
        mShadow = shadow;
    }

    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
        ((LayoutParams) mBehind.getLayoutParams()).rightMargin = mBehindOffset;
        mBehind.requestLayout();
    }

    /** Moves the activity's content into this view, which then takes the content's place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            mAbove.addView(child);
        }
        content.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutResId, mBehind, false));
    }

    public void setMenu(View menu) {
        mBehind.removeAllViews();
        mBehind.addView(menu);
    }

    public void setOnOpenListener(OnOpenListener listener) {
        mOnOpenListener = listener;
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void toggle() {
        if (mMenuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    /**
     * The content jumps aside at once here; the library scrolls it there with an animation.
     */
    public void showMenu() {
        mMenuShowing = true;
        mBehind.setVisibility(View.VISIBLE);
        mAbove.setTranslationX(Math.max(0, getWidth() - mBehindOffset));
        if (mOnOpenListener != null) {
            mOnOpenListener.onOpen();
        }
    }

    public void showContent() {
        mMenuShowing = false;
        mAbove.setTranslationX(0);
        mBehind.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mMenuShowing) {
            mAbove.setTranslationX(Math.max(0, w - mBehindOffset));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mMenuShowing && ev.getX() >= mAbove.getTranslationX();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMenuShowing && ev.getX() >= mAbove.getTranslationX()) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                showContent();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
