/*
 * Arranges children in a grid of square cells, LINESIZE per row, sized from the width the parent
 * offers. onMeasure caches the padding and the cell size in fields and measures each child to
 * exactly that square. onLayout reuses those fields to place child i at row i / LINESIZE, column i
 * % LINESIZE, so it relies on onMeasure having run first.
 */
package com.selrora.tour.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.selrora.tour.R;
import com.selrora.tour.util.UIUtils;

public class AutoSwitchLineLayout extends ViewGroup {

	//子控件的边距  由于是固定边距 所有我们可以把边距处理写死 不遍历用marginparam处理
	public int CHILD_MARGIN = 1;
	//横向分列数
	public  int LINESIZE = 4;
	//上下左右边距
	public int mLeftPadding;
	public int mRightPadding;
	public int mTopPadding;
	public int mBottomPadding;

	private int child_width;
	private int child_height;

	public Context mContext;

	public AutoSwitchLineLayout(Context context) {
		this(context, null);
	}

	public AutoSwitchLineLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoSwitchLineLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		this.mContext=context;
		// Converts the initial 1 once through UIUtils.getDpToPx, and both measure and layout use
		// the result.
		CHILD_MARGIN=UIUtils.getDpToPx(mContext,CHILD_MARGIN);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.AutoSwitchLineLayout, defStyleAttr, 0);
		// The first attribute of the styleable sets the column count, with 4 as the default.
		LINESIZE = a.getInt(0, 4);
		a.recycle();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int line_num = 0; // 行数
		int childcount = getChildCount();
		for (int i = 0; i < childcount; i++) {
			line_num = i / LINESIZE;

			int childTop = (child_height + CHILD_MARGIN * 2) * line_num
					+ mTopPadding + CHILD_MARGIN;

			getChildAt(i)
					.layout(
							mLeftPadding
									+ CHILD_MARGIN
									* 2
									* (i % LINESIZE + 1)
									+ (i % LINESIZE)
									* child_width,
							childTop,
							mLeftPadding
									+ CHILD_MARGIN
									* 2
									* (i % LINESIZE + 1)
									+ (i % LINESIZE)
									* child_width+child_width,
							childTop + child_height);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// 获取内边距
		mLeftPadding = getPaddingLeft();
		mRightPadding = getPaddingRight();
		mTopPadding = getPaddingTop();
		mBottomPadding = getPaddingBottom();

		// 获取父容器对子布局的建议宽度
		int _width = MeasureSpec.getSize(widthMeasureSpec); // 宽

		//拿Width的值去算子容器应该的height
		child_width = (_width - (LINESIZE + 1) * 2 * CHILD_MARGIN
				- mLeftPadding - mRightPadding)
				/ LINESIZE;

		child_height = child_width;

		//根据行数构建高度
		int _height = (child_width + CHILD_MARGIN * 2)
				* (getChildCount() % LINESIZE == 0 ? getChildCount() / LINESIZE
						: getChildCount() / LINESIZE + 1)
				+ mTopPadding + mBottomPadding;

		//设置系统 自定义view高度
		setMeasuredDimension(_width, _height);

		// 计算子容器大小
		int childsize = getChildCount();
		for (int i = 0; i < childsize; i++) {
			getChildAt(i).measure(
					MeasureSpec.makeMeasureSpec(child_width,
							MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(child_height,
							MeasureSpec.EXACTLY));
		}

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

}
