/*
 * Image view that centres its image and can overlay a small red dot near its top-right corner.
 * showIndicator stores the flag and requests a redraw, so onDraw picks up the change.
 */
package com.tencent.ttpic.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lucilepoole.fashionmakeupstudio.R;

public class ActionIndicator extends ImageView {

	private boolean mShowIndicator;

	public ActionIndicator(Context context) {
		this(context, null);
	}

	public ActionIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ActionIndicator(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
		setScaleType(ScaleType.CENTER);
	}

	@Override
    protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(mShowIndicator) {
			Drawable drawable =  getContext().getResources().getDrawable(R.drawable.ic_new_dot_red);
			// The dot is drawn only when the resource resolves to a bitmap drawable; any other
			// drawable type draws nothing.
			if(drawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();

				int topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.action_new_indicator_top_margin);
		        int rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.action_new_indicator_right_margin);

		        // Right-aligned minus the margin: a 100px-wide view, a 20px dot and a 4px margin
		        // put the dot's left edge at x = 76.
		        canvas.drawBitmap(bitmap, getWidth() - bitmap.getWidth() - rightMargin, topMargin, null);
			}
		}
	}

	public void showIndicator(boolean show) {
		mShowIndicator = show;

		invalidate();
	}
}
