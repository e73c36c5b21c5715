/*
 * Lays children out in a grid of square cells fixed at three columns and capped at nine children,
 * so at most a three-by-three grid. onMeasure derives the cell side from the offered width and
 * caches it with the padding in fields. onLayout reads those fields to place child i at row i / 3,
 * column i % 3.
 */
package com.selrora.tour.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.selrora.tour.util.UIUtils;

// 九宫格布局
public class AutoSwitchLineNineCellLayout extends ViewGroup {

	//子控件的边距  由于是固定边距 所有我们可以把边距处理写死 不遍历用marginparam处理
	public int CHILD_MARGIN = 1;
	//横向分成3列
	public  int LINESIZE = 3;
	//上下左右边距
	public int mLeftPadding;
	public int mRightPadding;
	public int mTopPadding;
	public int mBottomPadding;

	private int child_width;
	private int child_height;

	public Context mContext;

	public AutoSwitchLineNineCellLayout(Context context) {
		super(context);
		this.mContext=context;
		// Replaces the initial margin of 1 with the result of UIUtils.getDpToPx; each constructor
		// repeats this because none of them delegates to another.
		CHILD_MARGIN=UIUtils.getDpToPx(mContext,CHILD_MARGIN);

	}

	public AutoSwitchLineNineCellLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
		CHILD_MARGIN=UIUtils.getDpToPx(mContext,CHILD_MARGIN);
	}

	public AutoSwitchLineNineCellLayout(Context context, AttributeSet attrs,
										int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mContext=context;
		CHILD_MARGIN=UIUtils.getDpToPx(mContext,CHILD_MARGIN);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int line_num = 0; // 行数
		int childcount = getChildCount();
		for (int i = 0; i < childcount; i++) {
			line_num = i / LINESIZE;

			// Each row steps down by one cell plus 2 * CHILD_MARGIN, and the first row sits one
			// CHILD_MARGIN below the top padding; with cell 300 and margin 3, row 1 starts at 309.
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
				: getChildCount() / LINESIZE + 1) + mTopPadding + mBottomPadding;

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

	// 重写子控件个数，最多9个
	@Override
	public int getChildCount() {
		int childCount = super.getChildCount();
		// Children past the ninth are never measured or laid out, and the height leaves them out:
		// 12 children report 9, which gives 3 rows.
		if (childCount <= 9)
			return super.getChildCount();
		else
			return 9;
	}

}
