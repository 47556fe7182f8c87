/*
 * A view that takes up layout space but paints nothing. The constructors turn a VISIBLE view into
 * INVISIBLE, and draw is empty. onMeasure sizes the view from its suggested minimum using
 * getDefaultSize2.
 */
package com.tencent.ttpic.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * 占用屏幕空间但是不会绘制的View
 */
public final class Space extends View {

	public Space(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		// INVISIBLE keeps the space in layout while skipping drawing; views already GONE stay
		// GONE.
		if (getVisibility() == VISIBLE) {
			setVisibility(INVISIBLE);
		}
	}

	public Space(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
	}

	public Space(final Context context) {
		this(context, null);
	}

	@Override
	public void draw(final Canvas canvas) {
		// Do nothing
	}

	/**
	 * AT_MOST takes the smaller of the minimum and the limit, EXACTLY takes the spec size, and
	 * UNSPECIFIED keeps the minimum. With a minimum of 0, AT_MOST 300 gives 0 and EXACTLY 300
	 * gives 300.
	 */
	private static int getDefaultSize2(final int size, final int measureSpec) {
		int result = size;
		final int specMode = View.MeasureSpec.getMode(measureSpec);
		final int specSize = View.MeasureSpec.getSize(measureSpec);
		switch (specMode) {
		case View.MeasureSpec.UNSPECIFIED:
			break;
		case View.MeasureSpec.AT_MOST:
			result = Math.min(size, specSize);
			break;
		case View.MeasureSpec.EXACTLY:
			result = specSize;
			break;
		}
		return result;
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize2(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize2(getSuggestedMinimumHeight(), heightMeasureSpec));
	}
}
