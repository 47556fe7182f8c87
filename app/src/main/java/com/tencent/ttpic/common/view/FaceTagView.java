package com.tencent.ttpic.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.faceBeauty.FaceParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick one of several faces found in a photo: a frame around each face over the
 * photo, and a hint. Tapping a face hides the view and hands that face to the listener.
 */
public class FaceTagView extends View {

    public interface OnFaceSelectListener {
        void onFaceSelect(FaceParam faceParam);
    }

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<FaceParam> faces = new ArrayList<FaceParam>();
    private final List<RectF> frames = new ArrayList<RectF>();
    private OnFaceSelectListener listener;
    private String hint;
    private int viewWidth;
    private int viewHeight;
    private int photoWidth;
    private int photoHeight;
    /** View pixels per photo pixel. */
    private float scale;
    private int actionBarHeight;

    public FaceTagView(Context context) {
        this(context, null);
    }

    public FaceTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        hintPaint.setColor(Color.WHITE);
        hintPaint.setTextSize(16 * density);
        hintPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setFaceSelectListener(OnFaceSelectListener listener, String hint) {
        this.listener = listener;
        this.hint = hint;
    }

    /**
     * The size of the view that shows the photo, the photo's size, its display scale (view pixels
     * per photo pixel) and the height of the bar above that view, which this view also covers.
     */
    public void setViewParams(int viewWidth, int viewHeight, int photoWidth, int photoHeight, float scale,
            int actionBarHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.photoWidth = photoWidth;
        this.photoHeight = photoHeight;
        this.scale = scale;
        this.actionBarHeight = actionBarHeight;
    }

    /** The faces found, each with its points in the image size it was found in. */
    public void setOriFaceParams(List faceParams) {
        faces.clear();
        faces.addAll(faceParams);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        frames.clear();
        // The photo is centred in its view, and that view sits under the bar when this one covers
        // both.
        float offsetX = (viewWidth - photoWidth * scale) / 2;
        float offsetY = (viewHeight - photoHeight * scale) / 2
                + (getHeight() >= viewHeight + actionBarHeight ? actionBarHeight : 0);
        for (FaceParam face : faces) {
            RectF frame = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
            float toPhotoX = face.width > 0 ? (float) photoWidth / face.width : 1;
            float toPhotoY = face.height > 0 ? (float) photoHeight / face.height : 1;
            if (face.points != null) {
                for (int[] point : face.points) {
                    frame.union(offsetX + point[0] * toPhotoX * scale, offsetY + point[1] * toPhotoY * scale);
                }
            }
            frames.add(frame);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (RectF frame : frames) {
            canvas.drawRoundRect(frame, framePaint.getStrokeWidth() * 2, framePaint.getStrokeWidth() * 2, framePaint);
        }
        if (hint != null) {
            canvas.drawText(hint, getWidth() / 2f, actionBarHeight + hintPaint.getTextSize() * 2, hintPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (int i = 0; i < frames.size(); i++) {
                if (frames.get(i).contains(event.getX(), event.getY())) {
                    setVisibility(GONE);
                    if (listener != null) {
                        listener.onFaceSelect(faces.get(i));
                    }
                    break;
                }
            }
        }
        return true;
    }
}
