/*
 * A full-screen overlay with two draggable horizontal lines that mark a vertical range on the
 * photo. A touch inside a line's hit band picks that line. Moves drag it within the photo's height
 * and report onRangeChanged, and a release clamps it to the photo edges and reports
 * onRangeReleased. Two matrices, built from the photo bounds and the view size, convert between
 * view y and photo y. updateSpringLines places the lines from photo values, and on its first call
 * it also finds the tip, button and text views and measures the hit band and line height.
 */
package com.tencent.ttpic.module.editor.actions.beauty;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lucilepoole.fashionmakeupstudio.R;
import com.nineoldandroids.view.ViewHelper;

public class FullScreenSpringView extends RelativeLayout {

    private static final String TAG = FullScreenSpringView.class.getSimpleName();

    private View springLine1;
    private View springLine2;
    private View springBtn1;
    private View springBtn2;
    private View springTextTips;
    private View springTextContext;

    private SpringRangeListener controlListener;
    /**
     * -1 means no line is being dragged; a second pointer going down also resets it to -1.
     */
    private int activeLine = -1; // 0: top, 1: bottom
    /**
     * Hit band around each line, given as offsets from the line's top: the first button's top and
     * bottom widened by 20 pixels each way. It stays -1 until updateSpringLines measures it.
     */
    private int rangeTop = -1;
    private int rangeBottom;
    private int lineHeight;

    /**
     * Area the fitted photo fills in the view; empty until both photo bounds and a view size are
     * known.
     */
    protected final RectF viewRect = new RectF();
    protected RectF photoBounds;
    /**
     * Map between view and photo coordinates; both are identity while no photo bounds are set.
     */
    final Matrix viewToPhotoMatrix = new Matrix();
    final Matrix photoToViewMatrix = new Matrix();

    public FullScreenSpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(android.R.color.transparent);
    }

    public void setControlListener(SpringRangeListener listener) {
        this.controlListener = listener;
    }

    /**
     * Picks the line whose hit band contains the touch. If both bands contain it, the bottom line
     * wins because it is checked second. Once a line is picked, the tip area is stretched between
     * the two lines and both buttons are dimmed to 40% alpha while the drag lasts.
     */
    private void onTouchDown(float x, float y) {
        if (springLine1 == null) {
            springLine1 = findViewById(R.id.spring_line_1);
        }
        if (springLine2 == null) {
            springLine2 = findViewById(R.id.spring_line_2);
        }

        // Example: a line with top 300 and a button from 10 to 50 gives a band from 300 + (10 -
        // 20) = 290 down to 300 + (50 + 20) = 370.
        RectF rect1 =
                new RectF(springLine1.getLeft(), springLine1.getTop() + rangeTop,
                        springLine1.getRight(), springLine1.getTop() + rangeBottom);
        RectF rect2 =
                new RectF(springLine2.getLeft(), springLine2.getTop() + rangeTop,
                        springLine2.getRight(), springLine2.getTop() + rangeBottom);
        if (rect1.contains(x, y)) {
            activeLine = 0;
        }
        if (rect2.contains(x, y)) {
            activeLine = 1;
        }

        if (activeLine != -1) {
            RelativeLayout.LayoutParams params1 =
                    (RelativeLayout.LayoutParams) springLine1.getLayoutParams();
            RelativeLayout.LayoutParams params2 =
                    (RelativeLayout.LayoutParams) springLine2.getLayoutParams();

            RelativeLayout.LayoutParams paramsTip =
                    (RelativeLayout.LayoutParams) springTextTips.getLayoutParams();
            // The tip runs from the centre of the top line to the centre of the bottom line; its
            // bottom margin is the view height minus the second line's centre.
            paramsTip.topMargin = params1.topMargin + lineHeight / 2;
            paramsTip.bottomMargin = getHeight() - params2.topMargin - lineHeight / 2;
            springTextTips.setLayoutParams(paramsTip);
            springTextTips.setVisibility(VISIBLE);

            ViewHelper.setAlpha(springBtn1, 0.4f);
            ViewHelper.setAlpha(springBtn2, 0.4f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A second finger ends any drag and hands the event back unhandled.
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            activeLine = -1;
            return false;
        }

        // Only single-pointer events are handled; anything else returns false.
        if (event.getPointerCount() == 1) {
            final float x = event.getX();
            final float y = event.getY();
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
            // Release and cancel both restore the buttons and hide the tip. activeLine is cleared
            // only after onTouchUp, because that method reads it.
            case MotionEvent.ACTION_CANCEL:
                if (springBtn1 != null) {
                    ViewHelper.setAlpha(springBtn1, 1f);
                }
                if (springBtn2 != null) {
                    ViewHelper.setAlpha(springBtn2, 1f);
                }
                if (springTextTips != null) {
                    springTextTips.setVisibility(INVISIBLE);
                }
                onTouchUp(x, y);
                activeLine = -1;
                break;
            }
            return true;
        }
        return false;
    }

    /**
     * Commits the drag. Unlike onTouchMove, which drops points outside the photo, this clamps a
     * release to the photo's top or bottom edge. It then moves the dragged line's centre to y,
     * converts both centres back to photo y, redraws the lines and reports onRangeReleased.
     */
    public void onTouchUp(float x, float y) {
        if (activeLine == -1) {
            return;
        }

        // Example: a release above the photo maps to a photo y below 0, so y becomes the view y of
        // photo row 0.
        if (viewToPhotoY(y) < 0) {
            y = photoToViewY(0);
        }
        if (viewToPhotoY(y) > photoBounds.bottom) {
            y = photoToViewY(photoBounds.bottom);
        }

        float top = y - lineHeight / 2;
        RelativeLayout.LayoutParams params1 =
                (RelativeLayout.LayoutParams) springLine1.getLayoutParams();
        RelativeLayout.LayoutParams params2 =
                (RelativeLayout.LayoutParams) springLine2.getLayoutParams();
        // If the dragged line reaches the other line, control passes to the other line, which then
        // takes the new position. With lines at 100 and 300, dragging the top line to 350 moves
        // the bottom line to 350 and leaves the top one at 100, so the top line stays above.
        if (activeLine == 0 && top >= params2.topMargin) {
            activeLine = 1;
        }
        if (activeLine == 1 && top <= params1.topMargin) {
            activeLine = 0;
        }
        if (activeLine == 0) {
            params1.topMargin = (int) top;
        }
        if (activeLine == 1) {
            params2.topMargin = (int) top;
        }

        // The reported range is the two line centres in photo y.
        float range1 = viewToPhotoY(params1.topMargin + lineHeight / 2);
        float range2 = viewToPhotoY(params2.topMargin + lineHeight / 2);
        updateSpringLines(range1, range2);

        if (controlListener != null) {
            controlListener.onRangeReleased(range1, range2);
        }
    }

    public void onTouchMove(float x, float y) {
        if (activeLine == -1) {
            return;
        }

        // Moves outside the photo's height are dropped, not clamped, so the line stays at its last
        // valid spot.
        if (viewToPhotoY(y) < 0 || viewToPhotoY(y) > photoBounds.bottom) {
            return;
        }

        float top = y - lineHeight / 2;
        RelativeLayout.LayoutParams params1 =
                (RelativeLayout.LayoutParams) springLine1.getLayoutParams();
        RelativeLayout.LayoutParams params2 =
                (RelativeLayout.LayoutParams) springLine2.getLayoutParams();
        if (activeLine == 0 && top >= params2.topMargin) {
            activeLine = 1;
        }
        if (activeLine == 1 && top <= params1.topMargin) {
            activeLine = 0;
        }
        if (activeLine == 0) {
            params1.topMargin = (int) top;
        }
        if (activeLine == 1) {
            params2.topMargin = (int) top;
        }
        float range1 = viewToPhotoY(params1.topMargin + lineHeight / 2);
        float range2 = viewToPhotoY(params2.topMargin + lineHeight / 2);
        updateSpringLines(range1, range2);

        // This is reported on every accepted move; SpringMorphAction filters out small changes
        // itself.
        if (controlListener != null) {
            controlListener.onRangeChanged(range1, range2);
        }
    }

    /**
     * Resets both matrices and viewRect first, so with null or empty photo bounds they stay
     * identity and empty. fitBoundsMatrix scales the photo to fit the view, centred, and its
     * inverse maps view to photo. Example: a 1000x1000 photo in a 500x500 view gives a scale of
     * 0.5, so view y 250 maps to photo y 500.
     */
    private void updateMatrices(int width, int height) {
        viewRect.setEmpty();
        viewToPhotoMatrix.reset();
        photoToViewMatrix.reset();

        if (photoBounds == null || photoBounds.isEmpty()) {
            return;
        }

        Matrix fitBoundsMatrix = new Matrix();
        final RectF viewBounds = new RectF(0, 0, width, height);
        if (fitBoundsMatrix.setRectToRect(photoBounds, viewBounds, Matrix.ScaleToFit.CENTER)) {
            fitBoundsMatrix.mapRect(viewRect, photoBounds);
            photoToViewMatrix.setRectToRect(photoBounds, viewRect, Matrix.ScaleToFit.CENTER);
        }
        fitBoundsMatrix.invert(viewToPhotoMatrix);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrices(w, h);
    }

    /**
     * Maps only the y value, with x at 0. A fit-centre matrix only scales and translates, so x
     * does not change y. Returns 0 when the photo bounds are empty.
     */
    private float viewToPhotoY(float y) {
        if (photoBounds.isEmpty()) {
            return 0f;
        }
        float[] points = {
                0, y
        };
        viewToPhotoMatrix.mapPoints(points);
        return points[1];
    }

    /**
     * The reverse of viewToPhotoY; it returns 0 while viewRect is empty, that is, before both a
     * view size and photo bounds exist.
     */
    private float photoToViewY(float y) {
        if (viewRect.isEmpty()) {
            return 0f;
        }
        float[] points = {
                0, y
        };
        photoToViewMatrix.mapPoints(points);
        return points[1];
    }

    /**
     * Places both lines at photo y values range1 and range2, each clamped to
     * 0..photoBounds.bottom. Each line's top margin is set so that its centre sits on the mapped
     * view y. The first call reads child positions and heights, so those children must already be
     * laid out.
     */
    public void updateSpringLines(float range1, float range2) {
        if (range1 < 0) {
            range1 = 0;
        }
        if (range1 > photoBounds.bottom) {
            range1 = photoBounds.bottom;
        }
        if (range2 < 0) {
            range2 = 0;
        }
        if (range2 > photoBounds.bottom) {
            range2 = photoBounds.bottom;
        }

        if (springLine1 == null) {
            springLine1 = findViewById(R.id.spring_line_1);
            springLine2 = findViewById(R.id.spring_line_2);
            springTextTips = findViewById(R.id.spring_text_tips);
            springTextContext = findViewById(R.id.spring_text_context);
            springTextTips.setVisibility(VISIBLE);
            springLine1.setVisibility(VISIBLE);
            springLine2.setVisibility(VISIBLE);
            springBtn1 = findViewById(R.id.spring_btn_1);
            springBtn2 = findViewById(R.id.spring_btn_2);

            // The hit band reaches 20 pixels beyond the first button, above and below.
            rangeTop = springBtn1.getTop() - 20;
            rangeBottom = springBtn1.getBottom() + 20;
            lineHeight = springLine1.getHeight();
        }

        RelativeLayout.LayoutParams params1 =
                (RelativeLayout.LayoutParams) springLine1.getLayoutParams();
        RelativeLayout.LayoutParams params2 =
                (RelativeLayout.LayoutParams) springLine2.getLayoutParams();

        // Centres the line on the mapped y; for example, a line height of 40 and a view y of 300
        // give a top margin of 280.
        params1.topMargin = (int) photoToViewY(range1) - lineHeight / 2;
        springLine1.setLayoutParams(params1);
        params2.topMargin = (int) photoToViewY(range2) - lineHeight / 2;
        springLine2.setLayoutParams(params2);

        RelativeLayout.LayoutParams paramsTip =
                (RelativeLayout.LayoutParams) springTextTips.getLayoutParams();
        paramsTip.topMargin = params1.topMargin + lineHeight / 2;
        paramsTip.bottomMargin = getHeight() - params2.topMargin - lineHeight / 2;
        springTextTips.setLayoutParams(paramsTip);

        // These heights come from the last layout, not from the margins just set. The text is
        // hidden when the tip is no taller than the text plus its bottom-margin dimension.
        float tipHeight = springTextTips.getHeight();
        float textHeight = springTextContext.getHeight();
        if (tipHeight <= textHeight
                + getContext().getResources().getDimension(
                        R.dimen.beauty_spring_text_tip_bottom_margin)) {
            springTextContext.setVisibility(INVISIBLE);
        } else {
            springTextContext.setVisibility(VISIBLE);
        }
    }

    public void setTipsVisible(boolean visible) {
        // springTextTips is found only by the first updateSpringLines call, so that call must come
        // first.
        springTextTips.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * Set the area of the photo which is displayed to the user.
     *
     * @param bounds The bounds for the photo
     */
    public void setPhotoBounds(RectF bounds) {
        photoBounds = bounds;
        // Matrices are rebuilt here only if the view has already been laid out; otherwise the next
        // onSizeChanged builds them.
        if (getWidth() > 0 && getHeight() > 0) {
            updateMatrices(getWidth(), getHeight());
        }
    }
}
