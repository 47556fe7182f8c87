package com.tencent.ttpic.module.editor.actions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The rotate tool's photo: quarter turns, mirroring and a free angle (by the slider or by turning
 * a finger around the centre). A free angle also enlarges the photo just enough to cover its frame.
 * getFinalMatrix gives the whole change in view pixels about the view's centre. While a finger
 * turns it, a grid shows; it goes 500 ms after the finger lifts.
 */
public class RotateImageView extends ImageView {

    static final int MSG_SHOW_GRID = 4097;
    static final int MSG_HIDE_GRID = 4098;
    private static final long GRID_DELAY = 500L;

    final RotateImageHandler messageHandler = new RotateImageHandler(this);
    /**
     * MSG_SHOW_GRID while the grid shows, MSG_HIDE_GRID once it went.
     */
    int state = MSG_HIDE_GRID;
    private RotateBgImageView bgImage;
    private RotateCallback rotateListener;
    private int quarterTurns;
    private boolean flipH;
    private boolean flipV;
    private float angle;
    private float lastTouchAngle;
    private final Paint gridPaint = new Paint();

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        gridPaint.setColor(Color.WHITE);
        gridPaint.setAlpha(160);
    }

    public void setBgImage(RotateBgImageView bgImage) {
        this.bgImage = bgImage;
    }

    public void setHandleRotateListener(RotateCallback listener) {
        rotateListener = listener;
    }

    /**
     * Turns by degrees, a multiple of 90.
     */
    public void rotate(int degrees) {
        quarterTurns = ((quarterTurns + degrees / 90) % 4 + 4) % 4;
        updateMatrix();
    }

    /**
     * Mirrors the photo as it is shown: upside down when vertical, else left to right.
     */
    public void flip(boolean vertical) {
        boolean sideways = quarterTurns % 2 == 1;
        if (vertical != sideways) {
            flipV = !flipV;
        } else {
            flipH = !flipH;
        }
        updateMatrix();
    }

    /**
     * Sets the free angle to angle degrees; previous is the angle it replaces.
     */
    public void move(float angle, float previous) {
        this.angle += angle - previous;
        updateMatrix();
    }

    /**
     * Drops the free angle, the slider's part; the quarter turns and mirroring stay, so turns and
     * flips add up.
     */
    public void reset() {
        angle = 0;
        updateMatrix();
    }

    /**
     * The change so far, in view pixels about the view's centre: mirroring, quarter turns, then
     * the free angle with its enlargement.
     */
    public Matrix getFinalMatrix() {
        Matrix matrix = new Matrix();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        matrix.postScale(flipH ? -1 : 1, flipV ? -1 : 1, cx, cy);
        matrix.postRotate(quarterTurns * 90 + angle, cx, cy);
        float cover = coverScale();
        matrix.postScale(cover, cover, cx, cy);
        return matrix;
    }

    /**
     * How much the photo turned by the free angle must grow to cover its unturned frame.
     */
    private float coverScale() {
        RectF shown = shownRect();
        if (shown.isEmpty() || angle == 0) {
            return 1.0f;
        }
        float w = quarterTurns % 2 == 1 ? shown.height() : shown.width();
        float h = quarterTurns % 2 == 1 ? shown.width() : shown.height();
        double rad = Math.toRadians(Math.abs(angle));
        double cos = Math.abs(Math.cos(rad));
        double sin = Math.abs(Math.sin(rad));
        return (float) Math.max((w * cos + h * sin) / w, (w * sin + h * cos) / h);
    }

    /**
     * Where the unchanged photo sits in the view.
     */
    private RectF shownRect() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF();
        if (drawable == null || getWidth() == 0) {
            return rect;
        }
        rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Matrix fit = new Matrix();
        fit.setRectToRect(new RectF(rect), new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        fit.mapRect(rect);
        return rect;
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        matrix.postConcat(getFinalMatrix());
        // A quarter-turned photo is shown whole, the turn may make it too large for the view.
        RectF turned = shownRect();
        if (quarterTurns % 2 == 1 && !turned.isEmpty()) {
            float fit = Math.min(getWidth() / turned.height(), getHeight() / turned.width());
            matrix.postScale(Math.min(1f, fit), Math.min(1f, fit), getWidth() / 2f, getHeight() / 2f);
        }
        setImageMatrix(matrix);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchAngle = (float) Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f,
                event.getX() - getWidth() / 2f));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchAngle = touchAngle;
                messageHandler.sendEmptyMessage(MSG_SHOW_GRID);
                return true;
            case MotionEvent.ACTION_MOVE:
                float delta = touchAngle - lastTouchAngle;
                if (delta > 180) {
                    delta -= 360;
                } else if (delta < -180) {
                    delta += 360;
                }
                lastTouchAngle = touchAngle;
                move(angle + delta, angle);
                if (rotateListener != null) {
                    rotateListener.onRotate(((angle % 360) + 360) % 360);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                messageHandler.sendEmptyMessageDelayed(MSG_HIDE_GRID, GRID_DELAY);
                return true;
            default:
                return true;
        }
    }

    /**
     * Shows the grid (the handler's show message).
     */
    void recover() {
        invalidate();
        if (bgImage != null) {
            bgImage.invalidate();
        }
    }

    /**
     * Takes the grid away (the handler's hide message).
     */
    void restore() {
        invalidate();
        if (bgImage != null) {
            bgImage.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state == MSG_SHOW_GRID) {
            for (int i = 1; i < 3; i++) {
                float x = getWidth() * i / 3f;
                float y = getHeight() * i / 3f;
                canvas.drawLine(x, 0, x, getHeight(), gridPaint);
                canvas.drawLine(0, y, getWidth(), y, gridPaint);
            }
        }
    }
}
