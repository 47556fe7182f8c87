/*
 * A view that draws a bitmap through a pan-and-zoom matrix, clipped to the area the photo covers
 * on screen. Scale limits come from the factor that fits the bitmap inside photoBounds, and are
 * recomputed whenever the bounds, layout or bitmap change. updateMatrix first clamps scale, then
 * translation, then derives normalizeMatrix and displayRect from the result. Touches go to the
 * scale detector first. Single-pointer events are then forwarded to the drag listener, while a
 * gesture that ever had a second pointer stays in scaling mode until it ends.
 */
package com.tencent.ttpic.module.editor.actions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import com.tencent.ttpic.util.BitmapUtils;

public class ScaleableImageView extends FullscreenToolView {
    //Normal transform matrix
    protected Matrix transformMatrix = new Matrix();
    /**
     * Rebuilt in updateMatrix from the transform's translation and its inverse's scale entries;
     * for a matrix with only scale and translation, it maps a view point to its offset from the
     * drawn origin divided by the scale.
     */
    protected Matrix normalizeMatrix = new Matrix();
    protected DragGestureListener listener;
    protected float[] matrixValues = new float[9];

    /**
     * Set on a second pointer down and cleared only on ACTION_UP or ACTION_CANCEL.
     */
    protected boolean scaling;
    /**
     * Pivot for clampScale's corrective scaling; this class sets it only in setTransformMatrix, to
     * the view centre.
     */
    protected float pivotX;
    protected float pivotY;
    protected float minScale;
    protected float maxScale;
    protected float initScaleFactor;
    protected RectF displayRect = new RectF();

    protected Bitmap bitmap;

    protected ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener = new ScaleImageGestureListener(this);
    protected ScaleGestureDetector scaleDetector;

    public ScaleableImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setBackgroundResource(android.R.color.transparent);
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
    }

    @Override
    public void setPhotoBounds(RectF bounds)
    {
        super.setPhotoBounds(bounds);
        // Fit factor example: bounds 1080x720 and bitmap 2160x1080 give min(0.5, 0.667) = 0.5, so
        // minScale 0.5 and maxScale 3.0. A zero factor is replaced by 1 so the limits do not
        // collapse to zero.
        initScaleFactor = (bitmap != null ? Math.min( photoBounds.width()/bitmap.getWidth(), photoBounds.height()/bitmap.getHeight()) : 1.0f );
        initScaleFactor = initScaleFactor == 0.0f ? 1.0f : initScaleFactor;
        maxScale = initScaleFactor * 6.0f;
        minScale = initScaleFactor * 1.0f;

    }

    @Override
    public void resetLayout()
    {
        super.resetLayout();

        displayRect.set(photoBounds);
        // Layout reset discards any pan or zoom and starts again from photoMatrix.
        transformMatrix.set(photoMatrix);

        if( bitmap != null )
        {
            initScaleFactor = Math.min( photoBounds.width()/bitmap.getWidth(), photoBounds.height()/bitmap.getHeight());
            initScaleFactor = initScaleFactor == 0.0f ? 1.0f : initScaleFactor;
            maxScale = initScaleFactor * 6.0f;
            minScale = initScaleFactor * 1.0f;
        }
    }

    public void setSrcBitmap(Bitmap bmp)
    {
        // Only the first bitmap set gets this one-pixel shift; replacing a bitmap keeps the
        // current transform.
        if (bitmap == null)
        {
            //slightly offset
            transformMatrix.postTranslate(-1, -1);
        }

        bitmap = bmp;
        // bmp must be non-null, since its width is read here.
        initScaleFactor = Math.min( photoBounds.width()/bmp.getWidth(), photoBounds.height()/bmp.getHeight());
        initScaleFactor = initScaleFactor == 0.0f ? 1.0f : initScaleFactor;
        maxScale = initScaleFactor * 6.0f;
        minScale = initScaleFactor * 1.0f;

        updateMatrix();
        invalidate();
    }

    public static float[] getMatrixValues(Matrix m)
    {
        float[] result = new float[9];

        m.getValues(result);

        return result;
    }

    protected void updateMatrix()
    {
        // Scale is clamped before translation because clampTranslation uses the clamped scale to
        // size the photo.
        clampScale();
        clampTranslation();

        Matrix matrix = new Matrix(transformMatrix);

        normalizeMatrix.reset();

        float[] values = getMatrixValues(matrix);

        // Inverts the copy in place, so transformMatrix itself is not changed.
        matrix.invert(matrix);

        float[] invValues = getMatrixValues(matrix);

        normalizeMatrix.postTranslate(-values[2], -values[5]);
        normalizeMatrix.postScale(invValues[0], invValues[4]);

        // displayRect becomes photoRect in view coordinates, which onDraw uses as its clip.
        transformMatrix.mapRect(displayRect, photoRect);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (bitmap != null && !bitmap.isRecycled())
        {
            canvas.save();

            //clip before transforming
            canvas.clipRect(displayRect);

            // The matrix is passed to drawBitmap rather than applied to the canvas, so the clip
            // above stays in view pixels.
            canvas.drawBitmap(bitmap, transformMatrix, null);

            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt)
    {
        boolean ret = true;

        scaleDetector.onTouchEvent(evt);
        if (evt.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN)
        {
            scaling = true;
        }

        // If the listener's onUp returns true, the event is taken as consumed and nothing below
        // runs, while true is still returned.
        if (listener == null || !listener.onUp(evt))
        {
            if (scaling == false)
            {
                // Returning true keeps the rest of the single-pointer stream coming to this view.
                ret = true;
                switch (evt.getActionMasked())
                {
                    case MotionEvent.ACTION_DOWN:
                        if (listener != null)
                        {
                            listener.onCancel2(evt);
                        }
                        invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (listener != null)
                        {
                            listener.onMove(evt);
                        }
                        invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (listener != null)
                        {
                            listener.onDown(evt);
                        }
                        invalidate();
                        break;
                }
            }
            else
            {
                // While scaling, false is returned for every event of the gesture.
                ret = false;
                switch (evt.getActionMasked())
                {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (listener != null)
                        {
                            listener.onScroll(evt);
                        }
                        // Leaving scaling mode here lets the next ACTION_DOWN take the
                        // single-pointer path again.
                        scaling = false;
                        break;
                }
            }
        }

        return ret;
    }

    public void setListener(DragGestureListener l)
    {
        listener = l;
    }

    public void releaseBitmap()
    {
        // The reference is kept after recycling; onDraw checks isRecycled and skips drawing.
        BitmapUtils.recycle(bitmap);
    }

    protected void clampScale()
    {
        if (!transformMatrix.isIdentity())
        {
            // The x scale stands for both axes, and the correction is uniform. Example: scale 0.25
            // with minScale 0.5 post-scales by 2 about the pivot, giving 0.5.
            float scale = getMatrixValue(transformMatrix, Matrix.MSCALE_X);
            if (scale < minScale)
            {
                transformMatrix.postScale(minScale / scale, minScale / scale, pivotX, pivotY);
                invalidate();
            }
            else if (scale > maxScale)
            {
                transformMatrix.postScale(maxScale / scale, maxScale / scale, pivotX, pivotY);
                invalidate();
            }
        }
    }

    protected void clampTranslation()
    {
        if (!transformMatrix.isIdentity())
        {
            float vh = getHeight();
            float vw = getWidth();
            float scale = getMatrixValue(transformMatrix, Matrix.MSCALE_X);
            float tx = getMatrixValue(transformMatrix, Matrix.MTRANS_X);
            float ty = getMatrixValue(transformMatrix, Matrix.MTRANS_Y);

            // endX and endY are the margins that would centre the scaled photo. Example: a view
            // 1080 wide and a photo 400 wide at scale 2 give endX = 140. The two branches then pin
            // tx to exactly 140, centring it. When the photo is wider than the view, the margin is
            // 0 and tx is held between vw minus the photo width and 0, so the photo covers the
            // view.
            float endY = (vh - photoRect.height() * scale) / 2;
            float endX = (vw - photoRect.width() * scale) / 2;
            endY = endY > 0 ? endY : 0;
            endX = endX > 0 ? endX : 0;

            //x translation
            if (tx > endX)
            {
                transformMatrix.postTranslate(endX - tx, 0);
                invalidate();
            }
            else if (tx + (photoRect.width() * scale) < vw - endX)
            {
                transformMatrix.postTranslate(vw - (photoRect.width() * scale) - tx - endX, 0);
                invalidate();
            }

            //y translation
            if (ty > endY)
            {
                transformMatrix.postTranslate(0, endY - ty);
                invalidate();
            }
            else if (ty + (photoRect.height() * scale) < vh - endY)
            {
                transformMatrix.postTranslate(0, vh - (photoRect.height() * scale) - ty - endY);
                invalidate();
            }
        }
    }

    protected float getMatrixValue(Matrix matrix, int index)
    {
        // Writes into the shared matrixValues array and returns only the one entry.
        matrix.getValues(matrixValues);
        return matrixValues[index];
    }

    public Matrix getTransformMatrix()
    {
        // Returns the live matrix; edits to it are drawn without clamping until updateMatrix runs.
        return transformMatrix;
    }

    /**
     * Where the photo is drawn now, in view pixels.
     */
    public RectF getDisplayBounds()
    {
        return displayRect;
    }

    public void setTransformMatrix(Matrix matrix)
    {
        transformMatrix.set(matrix);
        // Before layout, getWidth and getHeight are 0, so the pivot would be the top-left corner.
        pivotX = getWidth() / 2.0f;
        pivotY = getHeight() / 2.0f;

        updateMatrix();
        invalidate();
    }

    //Accessors
    public float getTransformX()
    {
        return getMatrixValue(transformMatrix, Matrix.MTRANS_X);
    }

    public float getTransformY()
    {
        return getMatrixValue(transformMatrix, Matrix.MTRANS_Y);
    }

    public float getTransformScale()
    {
        // Reports the x scale only.
        return getMatrixValue(transformMatrix, Matrix.MSCALE_X);
    }

    public float getInitScaleFactor()
    {
        return initScaleFactor;
    }
}
