package com.tencent.ttpic.common.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A circular seek bar thumb that draws one anti-aliased circle of mRadius at the centre of its
 * bounds. Its intrinsic size is the circle's diameter. updateThumbParams sets the radius and
 * translucency first and then calls setColor, because the alpha setColor applies depends on that
 * flag.
 */
public class SegmentSeekBarThumbDrawable extends Drawable {
    private Paint mCirclePaint; // 画笔
    private float mRadius; // 半径
    private boolean mTranslucent = false; // 是否半透明

    public SegmentSeekBarThumbDrawable(final float r, final boolean translucent, int color) {
        updateThumbParams(r, translucent, color);
    }

    public void updateThumbParams(final float r, final boolean translucent, int color) {
        mRadius = r;
        mTranslucent = translucent;
        setColor(color);
    }

    public float getRadius() {
        return mRadius;
    }

    /**
     * A new Paint is made on every call. When translucent, the colour's RGB is kept and its alpha
     * byte is replaced by 0xa0; the masked value has zero alpha, so + acts as a bitwise or here.
     */
    public void setColor(int color) {
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (mTranslucent) {
            mCirclePaint.setColor(0xa0000000 + (color & 0x00ffffff));
        } else {
            mCirclePaint.setColor(color);
        }
        invalidateSelf();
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
        float y = getBounds().exactCenterY();
        // Centred in the bounds, so the circle sits on the seek point.
        float x = getBounds().exactCenterX();
        canvas.drawCircle(x, y, mRadius, mCirclePaint);
    }

    @Override
    public int getIntrinsicHeight() {
        // The diameter is truncated to int; a radius of 12.5 gives 25.
        return (int) (mRadius * 2);
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) (mRadius * 2);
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
