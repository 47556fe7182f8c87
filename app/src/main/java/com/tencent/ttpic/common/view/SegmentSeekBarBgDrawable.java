/*
 * A seek bar background drawable built from a list of SegmentSeekBar.Dot and an option object.
 * draw paints a horizontal line through the dots and then one circle per dot in that dot's colour.
 * The whole bar is drawn on one row at half the bounds' height. Each state change causes a redraw.
 */
package com.tencent.ttpic.common.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.List;

public class SegmentSeekBarBgDrawable extends Drawable {
    private final Drawable mDrawableBase; // 总的drawable
    /**
     * Holds SegmentSeekBar.Dot items in x order as used by draw; the first and last give the
     * line's ends.
     */
    private List mDots; // 刻度点列表
    private SegmentSeekBar.SeekBarOption mOption; // 默认数据
    private Paint mCirclePaint; // 圆圈画笔
    private Paint mLinePaint; // 线的画笔

    public SegmentSeekBarBgDrawable(Drawable mDrawableBase, List mDots, SegmentSeekBar.SeekBarOption mOption) {
        this.mDrawableBase = mDrawableBase;
        this.mDots = mDots;
        this.mOption = mOption;
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setColor(Color.BLACK);
        if (this.mOption.mUseStroke) {
            mCirclePaint.setStyle(Paint.Style.STROKE);
            mCirclePaint.setStrokeWidth(this.mOption.mStrokeWidth);
        }
        mLinePaint = new Paint();
        mLinePaint.setColor(this.mOption.mLineColor);
        mLinePaint.setStrokeWidth(this.mOption.mLineWidth);
    }

    @Override
    protected final void onBoundsChange(Rect bounds) {
        // Only the wrapped base drawable gets the new bounds; draw itself reads getBounds
        // directly.
        mDrawableBase.setBounds(bounds);
    }

    @Override
    protected final boolean onStateChange(int[] state) {
        invalidateSelf();
        return false;
    }

    @Override
    public final boolean isStateful() {
        return true;
    }

    @Override
    public final void draw(final Canvas canvas) {
        final int y = (getBounds().bottom - getBounds().top) / 2;
        // With no dots, the line spans from x 0 to the right edge; otherwise it runs from the
        // first dot to the last, and only when the line width is not zero.
        if (mDots.size() == 0) {
            canvas.drawLine(0, y, getBounds().right, y, mLinePaint);
        } else {
            if (mOption.mLineWidth != 0) {
                canvas.drawLine(((SegmentSeekBar.Dot) mDots.get(0)).mX, y, ((SegmentSeekBar.Dot) mDots.get(mDots.size() - 1)).mX, y,
                        mLinePaint);
            }
            for (SegmentSeekBar.Dot dot : (List<SegmentSeekBar.Dot>) mDots) {
                mCirclePaint.setColor(dot.mColor);
                // In stroke mode the radius shrinks by the stroke width; a radius 8 dot with
                // stroke 2 is drawn at radius 6.
                final float pre_drawing = mOption.mUseStroke ? dot.mRadius - mOption.mStrokeWidth : dot.mRadius;
                canvas.drawCircle(dot.mX, y, pre_drawing, mCirclePaint);
            }
        }
    }

    @Override
    public final int getIntrinsicHeight() {
        // Tall enough for the thumb and a dot side by side; thumb radius 10 and dot radius 4 give
        // 28.
        return (int) ((mOption.mThumbRadius + mOption.mDotRadius) * 2);
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(final int alpha) {}

    @Override
    // 不实现颜色滤镜
    public void setColorFilter(final ColorFilter cf) {}
}
