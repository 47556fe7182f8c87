package com.tencent.ttpic.module.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The thumbnail of a photo being dragged to another cell, drawn turned as the photo is.
 */
public class DragThumbView extends ImageView {
    private float degree;

    public DragThumbView(Context context) {
        super(context);
    }

    public DragThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDegree(float degree) {
        this.degree = degree;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.rotate(degree, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
