/*
 * Shows an adjustable crop rectangle over the photo. The rectangle is kept in cropRect as
 * fractions of photoBounds, and getImageRect turns it into view pixels whenever it is hit-tested,
 * changed or drawn. Touch events go to a gesture helper and a gesture detector. updateHitRegion
 * records the corner, edge or interior hit in the touchRegion bit flags, and moveCropRect or
 * resizeCropRect read those flags, change the pixel rectangle, store it back in cropRect and
 * report it through notifyCropChanged. A nonzero aspectRatio is height divided by width, and the
 * alpha field scales the opacity of most drawn parts.
 */
package com.tencent.ttpic.module.editor.actions;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.module.editor.CropGestureCallback;
import com.tencent.ttpic.module.editor.CropGestureHelper;
import com.tencent.ttpic.util.AppUtils;

class CropView extends FullscreenToolView {

    float touchX;
    float touchY;
    private RectChangeListener cropCallback;
    private float aspectRatio;
    /**
     * Fractions of photoBounds, starting as the whole photo, 0 to 1 on both axes.
     */
    private final RectF cropRect = new RectF(0, 0, 1, 1);
    private final Drawable cropIcon;
    private Drawable dragPoint;
    private Drawable dragBorder;
    private final int handleSize;
    private final int borderHeight;
    private final int borderWidth;
    private Drawable dragBorderRotated;
    private final Paint borderPaint;
    private final Paint textPaint;
    private final Paint dashPaint;
    private Handler handler = new Handler();
    boolean dismissing = false;
    boolean inflated = false;
    int alpha = 255;
    int strokeScale = 1;
    boolean dragged = false;
    GestureDetector.OnGestureListener gestureListener = new CropViewGestureListener(this);
    CropGestureCallback touchCallback = new CropGestureCallbackAdapter(this);
    int pointerDownX = -1, pointerDownY = -1;
    private int activePointer = MotionEvent.INVALID_POINTER_ID;
    /**
     * LEFT, TOP, RIGHT and BOTTOM bits combined with OR, or INSIDE alone, or 0 when nothing was
     * hit; it is cleared when the gesture ends.
     */
    int touchRegion;
    private CropViewFadeInRunnable dismissRunnable = new CropViewFadeInRunnable(this);

    /**
     * Edge flags are separate bits (1, 2, 4, 8), so a corner is two of them ORed, for example TOP
     * | LEFT = 3. updateHitRegion sets INSIDE only when no edge bit is set.
     */
    public static final int INSIDE = 16;
    public static final int TOP = 2;
    public static final int LEFT = 1;
    public static final int RIGHT = 4;
    public static final int BOTTOM = 8;
    /**
     * A touch within this many view pixels of an edge or corner counts as hitting it.
     */
    private static final int DRAG_MARGIN = 35;
    protected static final int MARGIN = 70;
    private CropViewFadeOutRunnable hideRunnable = new CropViewFadeOutRunnable(this);
    CropGestureHelper gestureHelper;
    GestureDetector gestureDetector;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);

        gestureHelper = new CropGestureHelper(context, touchCallback);
        gestureDetector = new GestureDetector(context, gestureListener, null, true);
        Resources res = context.getResources();

        cropIcon = res.getDrawable(R.drawable.camera_crop_holo);
        dragPoint = res.getDrawable(R.drawable.drag_point);
        dragBorder = res.getDrawable(R.drawable.drag_border);
        handleSize = AppUtils.dpToPx(context, 24f);
        // The bitmap is decoded only to read its size and to build a 90-degree rotated copy for
        // the top and bottom edge handles.
        Bitmap temp = BitmapFactory.decodeResource(getResources(), R.drawable.drag_border);
        borderHeight = temp.getHeight();
        borderWidth = temp.getWidth();
        Matrix matrix = new Matrix();
        matrix.setRotate(90);
        Bitmap rotated = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrix, true);
        dragBorderRotated = new BitmapDrawable(rotated);
        
        // init the paints
        int borderColor = res.getColor(R.color.border_color);
        int dashColor = res.getColor(R.color.dash_color);
        int textColor = res.getColor(R.color.white);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(2);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(context.getResources().getDimension(R.dimen.crop_view_text_size));
        textPaint.setShadowLayer(1, 1, 1, 0x99000000);
        textPaint.setColor(textColor);

        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(dashColor);
        dashPaint.setPathEffect(new DashPathEffect(new float[] { 3, 2, 3, 2 }, 1));
    }

    public void setCropCallback(RectChangeListener callback) {
        cropCallback = callback;
    }

    /**
     * The listener gets a copy, so it cannot change cropRect through the reference; the view
     * redraws even when no listener is set.
     */
    private void notifyCropChanged(boolean fromUser) {
        if (cropCallback != null) {
            cropCallback.onRectChanged(new RectF(cropRect), fromUser);
        }
        invalidate();
    }

    /**
     * Null is ignored. Setting dragged stops later resetCropRect calls from replacing this
     * rectangle, and fromUser is false here.
     */
    public void setCropRect(RectF rect) {
        if (rect != null) {
            dragged = true;
            cropRect.set(rect);
            notifyCropChanged(false);
        }
    }

    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
    }

    /**
     * Scales each fraction by the photoBounds width or height and shifts the result by its
     * top-left corner. Example: photoBounds (100, 50, 500, 350) and cropRect (0.25, 0, 0.75, 1)
     * give (200, 50, 400, 350).
     */
    private RectF getImageRect() {
        float photoWidth = photoBounds.width();
        float photoHeight = photoBounds.height();
        RectF tmp = new RectF(cropRect.left * photoWidth, cropRect.top * photoHeight, cropRect.right * photoWidth, cropRect.bottom
                * photoHeight);
        tmp.offset(photoBounds.left, photoBounds.top);
        return tmp;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!inflated) {
            dismissRunnable.startFadeIn();
            handler.post(dismissRunnable);
        }
    }

    /**
     * Does nothing once dragged is set. With aspectRatio 0 the whole photo is selected; otherwise
     * it picks the largest centered box whose pixel height is aspectRatio times its width. Example
     * with ratio 1: a photo 800 wide and 1000 high gives the full width and 0.1 to 0.9 vertically,
     * an 800 by 800 square. A photo 1000 wide and 600 high gives 0.2 to 0.8 horizontally and the
     * full height.
     */
    @Override
    public void resetCropRect() {
        if(!dragged) {
            RectF rect = aspectRatio == 0 ? new RectF(0, 0, 1, 1) : photoBounds.height() > photoBounds.width() * aspectRatio ? new RectF(0, 0.5f - 0.5f * aspectRatio * photoBounds.width() / photoBounds.height(), 1, 0.5f + 0.5f * aspectRatio * photoBounds.width() / photoBounds.height()) : new RectF(0.5f - 0.5f
                    * photoBounds.height() / photoBounds.width() / aspectRatio, 0, 0.5f + 0.5f * photoBounds.height() / photoBounds.width() / aspectRatio, 1);
            cropRect.set(rect);
            notifyCropChanged(true);
        }
    }

    /**
     * Corners take priority over edges, edges are tested only when aspectRatio is 0, and INSIDE is
     * used only if nothing else matched. Example: with crop (100, 100, 300, 300), a touch at (120,
     * 200) is 20 px from the left edge and 100 px from the top and bottom, so it gives LEFT in
     * free mode and INSIDE with a fixed ratio.
     */
    void updateHitRegion(float x, float y) {
        RectF crop = getImageRect();
        touchRegion = 0;
        float xDiffLeft = Math.abs(x - crop.left);
        float xDiffRight = Math.abs(x - crop.right);
        float yDiffTop = Math.abs(y - crop.top);
        float yDiffBottom = Math.abs(y - crop.bottom);
        if (yDiffTop <= DRAG_MARGIN && xDiffLeft <= DRAG_MARGIN) {
            touchRegion |= TOP;
            touchRegion |= LEFT;
        } else if (yDiffTop <= DRAG_MARGIN && xDiffRight <= DRAG_MARGIN) {
            touchRegion |= TOP;
            touchRegion |= RIGHT;
        } else if (yDiffBottom <= DRAG_MARGIN && xDiffLeft <= DRAG_MARGIN) {
            touchRegion |= BOTTOM;
            touchRegion |= LEFT;
        } else if (yDiffBottom <= DRAG_MARGIN && xDiffRight <= DRAG_MARGIN) {
            touchRegion |= BOTTOM;
            touchRegion |= RIGHT;
        }

        if (aspectRatio == 0 && touchRegion == 0) {
            if (yDiffTop <= DRAG_MARGIN) {
                touchRegion |= TOP;
            } else if (xDiffRight <= DRAG_MARGIN) {
                touchRegion |= RIGHT;
            } else if (xDiffLeft <= DRAG_MARGIN) {
                touchRegion |= LEFT;
            } else if (yDiffBottom <= DRAG_MARGIN) {
                touchRegion |= BOTTOM;
            }
        }

        // A touch outside the rectangle and beyond DRAG_MARGIN leaves touchRegion at 0, so the
        // later move and resize calls change no edge.
        if (crop.contains(x, y) && touchRegion == 0) {
            touchRegion = INSIDE;
        }

        invalidate();
    }

    float scaleSize(float x) {
        return x;
    }

    /**
     * Free mode moves the left and top edges by +xDiff and +yDiff, and the right and bottom edges
     * by -xDiff and -yDiff. Each edge stops minWidth or minHeight from the opposite edge.
     */
    final void resizeCropRect(float xDiff, float yDiff) {
        RectF rect = getImageRect();
        // Example: photoBounds 500 px wide showing a getPhotoWidth() of 1000 gives minWidth 70 ×
        // 500 / 1000 = 35 view pixels.
        float minWidth = (photoBounds.width() * MARGIN) / getPhotoWidth();
        float minHeight = (photoBounds.height() * MARGIN) / getPhotoHeight();
        if (aspectRatio == 0) {
            if ((touchRegion & LEFT) != 0) {
                rect.left = Math.min(rect.left + xDiff, rect.right - scaleSize(minWidth));
            }
            if ((touchRegion & TOP) != 0) {
                rect.top = Math.min(rect.top + yDiff, rect.bottom - scaleSize(minHeight));
            }
            if ((touchRegion & RIGHT) != 0) {
                rect.right = Math.max(rect.right - xDiff, rect.left + scaleSize(minWidth));
            }
            if ((touchRegion & BOTTOM) != 0) {
                rect.bottom = Math.max(rect.bottom - yDiff, rect.top + scaleSize(minHeight));
            }
        } else {
            // resize while keeping the fixed aspect ratio
            float diff = Math.abs(xDiff) > Math.abs(yDiff) ? Math.abs(xDiff) : Math.abs(yDiff);

            if ((rect.left + diff * (xDiff != 0 ? xDiff / Math.abs(xDiff) : 0) > photoBounds.left)
                    && (rect.bottom - (rect.right - rect.left - diff * (xDiff != 0 ? xDiff / Math.abs(xDiff) : 0)) * aspectRatio > photoBounds.top)) {
                rect.left = Math.min(rect.left + diff * (xDiff != 0 ? xDiff / Math.abs(xDiff) : 0), rect.right - scaleSize(minWidth));
                rect.top = rect.bottom - (rect.right - rect.left) * aspectRatio;
            }

            if ((rect.right - diff * (xDiff != 0 ? xDiff / Math.abs(xDiff) : 0) < photoBounds.right)
                    && (rect.top + (rect.right - diff * (xDiff != 0 ? xDiff / Math.abs(xDiff) : 0) - rect.left) * aspectRatio < photoBounds.bottom)) {
                rect.right = Math.max(rect.right - diff * (xDiff != 0 ? xDiff / Math.abs(xDiff) : 0), rect.left + scaleSize(minWidth));
                rect.bottom = rect.top + (rect.right - rect.left) * aspectRatio;
            }

            if (Math.abs(rect.height() / rect.width() - aspectRatio) > 0.1) {
                return;
            }
        }
        rect.intersect(photoBounds);
        toNormalizedRect(rect, cropRect);
        notifyCropChanged(true);
    }

    final void moveCropRect(float xDiff, float yDiff) {
        RectF rect = getImageRect();

        if (touchRegion == INSIDE) {
            // Each axis offset is capped at the gap to the photo edge in the drag direction.
            // Example: rect.right 480, photoBounds.right 500 and xDiff 30 shift by 20, so the
            // rectangle keeps its size and stops flush with the photo.
            rect.offset(xDiff > 0 ? Math.min(photoBounds.right - rect.right, xDiff) : Math.max(photoBounds.left - rect.left, xDiff),
                    yDiff > 0 ? Math.min(photoBounds.bottom - rect.bottom, yDiff) : Math.max(photoBounds.top - rect.top, yDiff));
        } else {
            float minWidth = (photoBounds.width() * MARGIN) / getPhotoWidth();
            float minHeight = (photoBounds.height() * MARGIN) / getPhotoHeight();
            if (aspectRatio == 0) {
                if ((touchRegion & LEFT) != 0) {
                    rect.left = Math.min(rect.left + xDiff, rect.right - scaleSize(minWidth));
                }
                if ((touchRegion & TOP) != 0) {
                    rect.top = Math.min(rect.top + yDiff, rect.bottom - scaleSize(minHeight));
                }
                if ((touchRegion & RIGHT) != 0) {
                    rect.right = Math.max(rect.right + xDiff, rect.left + scaleSize(minWidth));
                }
                if ((touchRegion & BOTTOM) != 0) {
                    rect.bottom = Math.max(rect.bottom + yDiff, rect.top + scaleSize(minHeight));
                }
            } else {
                // resize from a corner while keeping the fixed aspect ratio
                float diff = Math.abs(xDiff) > Math.abs(yDiff) ? Math.abs(xDiff) : Math.abs(yDiff);
                // The opposite corner stays fixed. The moving horizontal edge shifts by the signed
                // step, and the vertical edge is recomputed as width × aspectRatio. If the height
                // drops below minHeight, it is set to minHeight and the width is derived back as
                // height / aspectRatio. The other three corners mirror this.
                if ((touchRegion & LEFT) != 0 && (touchRegion & TOP) != 0) {
                    // A step that would carry either changed edge past photoBounds is skipped
                    // entirely rather than shortened.
                    if ((rect.left + diff * (xDiff != 0 ? xDiff / Math.abs(xDiff) : 0) > photoBounds.left)
                            && (rect.bottom - (rect.right - rect.left - diff * (xDiff != 0 ? xDiff / Math.abs(xDiff) : 0)) * aspectRatio > photoBounds.top)) {
                        rect.left = Math.min(rect.left + diff * (xDiff != 0 ? xDiff / Math.abs(xDiff) : 0), rect.right - scaleSize(minWidth));
                        rect.top = rect.bottom - (rect.right - rect.left) * aspectRatio;
                        if (rect.bottom - rect.top < minHeight) {
                            rect.top = rect.bottom - scaleSize(minHeight);
                            rect.left = rect.right - (rect.bottom - rect.top) / aspectRatio;
                        }
                    }
                } else if ((touchRegion & TOP) != 0 && (touchRegion & RIGHT) != 0) {
                    if ((rect.right + diff * (xDiff != 0 ? xDiff / Math.abs(xDiff) : 0) < photoBounds.right)
                            && (rect.bottom - (rect.right + diff * (xDiff != 0 ? xDiff / Math.abs(xDiff) : 0) - rect.left) * aspectRatio > photoBounds.top)) {
                        rect.right = Math.max(rect.right + diff * (xDiff != 0 ? xDiff / Math.abs(xDiff) : 0), rect.left + scaleSize(minWidth));
                        rect.top = rect.bottom - (rect.right - rect.left) * aspectRatio;
                        if (rect.bottom - rect.top < minHeight) {
                            rect.top = rect.bottom - scaleSize(minHeight);
                            rect.right = rect.left + (rect.bottom - rect.top) / aspectRatio;
                        }
                    }
                } else if ((touchRegion & BOTTOM) != 0 && (touchRegion & LEFT) != 0) {
                    if ((rect.left + diff * (xDiff != 0 ? xDiff / Math.abs(xDiff) : 0) > photoBounds.left)
                            && (rect.top + (rect.right - diff * (xDiff != 0 ? xDiff / Math.abs(xDiff) : 0) - rect.left) * aspectRatio < photoBounds.bottom)) {
                        rect.left = Math.min(rect.left + diff * (xDiff != 0 ? xDiff / Math.abs(xDiff) : 0), rect.right - scaleSize(minWidth));
                        rect.bottom = rect.top + (rect.right - rect.left) * aspectRatio;
                        if (rect.bottom - rect.top < minHeight) {
                            rect.bottom = rect.top + scaleSize(minHeight);
                            rect.left = rect.right - (rect.bottom - rect.top) / aspectRatio;
                        }
                    }
                } else if ((touchRegion & BOTTOM) != 0 && (touchRegion & RIGHT) != 0) {
                    if ((rect.right + diff * (xDiff != 0 ? xDiff / Math.abs(xDiff) : 0) < photoBounds.right)
                            && (rect.top + (rect.right + diff * (xDiff != 0 ? xDiff / Math.abs(xDiff) : 0) - rect.left) * aspectRatio < photoBounds.bottom)) {
                        rect.right = Math.max(rect.right + diff * (xDiff != 0 ? xDiff / Math.abs(xDiff) : 0), rect.left + scaleSize(minWidth));
                        rect.bottom = rect.top + (rect.right - rect.left) * aspectRatio;
                        if (rect.bottom - rect.top < minHeight) {
                            rect.bottom = rect.top + scaleSize(minHeight);
                            rect.right = rect.left + (rect.bottom - rect.top) / aspectRatio;
                        }
                    }
                }

                if (Math.abs(rect.height() / rect.width() - aspectRatio) > 0.1) {
                    return;
                }
            }

            // Clamps each edge to photoBounds, which catches free-mode drags past the photo.
            if (rect.left < photoBounds.left) {
                rect.left = photoBounds.left;
            }

            if (rect.bottom > photoBounds.bottom) {
                rect.bottom = photoBounds.bottom;
            }
            if (rect.top < photoBounds.top) {
                rect.top = photoBounds.top;
            }

            if (rect.right > photoBounds.right) {
                rect.right = photoBounds.right;
            }
            rect.intersect(photoBounds);
        }
        toNormalizedRect(rect, cropRect);
        notifyCropChanged(true);
    }

    /**
     * While enabled, every event reaches both gesture objects. On up or cancel, the hit region,
     * the stored down position and the active pointer id are cleared. It returns true even when
     * disabled, so the view still receives the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        if (this.isEnabled()) {
            gestureHelper.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);

            switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchRegion = 0;
                pointerDownX = -1;
                pointerDownY = -1;
                activePointer = MotionEvent.INVALID_POINTER_ID;
                invalidate();
                break;
            }
        }

        return true;
    }

    /**
     * Centers a handleSize square on (x, y) after truncating the center. Example: size 48 at
     * (100.7, 50) gives bounds (76, 26, 124, 74).
     */
    private void drawHandle(Canvas canvas, Drawable handle, float x, float y) {

        int left = (int) x - handleSize / 2;
        int top = (int) y - handleSize / 2;
        handle.setBounds(left, top, left + handleSize, top + handleSize);
        handle.setAlpha(alpha);
        handle.draw(canvas);
    }

    private void drawGridLine(Canvas canvas, float startX, float startY, float stopX, float stopY) {
        dashPaint.setAlpha(alpha);
        canvas.drawLine(startX, startY, stopX, stopY, dashPaint);
    }

    /**
     * The clip limits the full-canvas fill to the band, and save/restore keeps the clip from
     * affecting later drawing. The black is alpha 160 at full opacity and is scaled by alpha, so
     * alpha 128 gives 160 × 128 / 255 = 80 by integer division.
     */
    private void drawDimOverlay(Canvas canvas, float startX, float startY, float stopX, float stopY) {
        canvas.save();
        canvas.clipRect(startX, startY, stopX, stopY);
        canvas.drawARGB(160 * alpha / 255, 0, 0, 0);
        canvas.restore();
    }

    /**
     * When isHorizontal is false, width and height are swapped to match dragBorderRotated; either
     * way the drawable is centered on (x, y).
     */
    private void drawEdgeHandle(Canvas canvas, Drawable handle, float x, float y, boolean isHorizontal) {
        if (isHorizontal) {
            int left = (int) x - borderWidth / 2;
            int top = (int) y - borderHeight / 2;
            handle.setBounds(left, top, left + borderWidth, top + borderHeight);
        } else {
            // vertical
            int left = (int) x - borderHeight / 2;
            int top = (int) y - borderWidth / 2;
            handle.setBounds(left, top, left + borderHeight, top + borderWidth);
        }
        handle.setAlpha(alpha);
        handle.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF imageRect = getImageRect();

        // draw dimmed area around the crop rect
        drawDimOverlay(canvas, (int) photoBounds.left, (int) photoBounds.top, Math.round(photoBounds.right), imageRect.top);
        drawDimOverlay(canvas, (int) photoBounds.left, imageRect.top, imageRect.left, Math.round(photoBounds.bottom));
        drawDimOverlay(canvas, imageRect.right, imageRect.top, Math.round(photoBounds.right), Math.round(photoBounds.bottom));
        drawDimOverlay(canvas, imageRect.left, imageRect.bottom, imageRect.right, Math.round(photoBounds.bottom));

        canvas.drawRect(imageRect, borderPaint);
        // The shadow alpha is scaled from 0x99 by the view alpha (255 gives 153, 128 gives 76) and
        // shifted into the top byte of a black ARGB color.
        int textAlpha = (int) (0x99 * (float) alpha / 255);
        textPaint.setShadowLayer(1, 1, 1, textAlpha << 24);

        // draw text showing crop dimensions
        String dims = Math.round(imageRect.width() / photoBounds.width() * getOriginalWidth()) + "×"
                + Math.round(imageRect.height() / photoBounds.height() * getOriginalHeight());
        // The label gives the crop size in original pixels: the covered fraction of photoBounds
        // times getOriginalWidth() or getOriginalHeight(). A crop half as wide as the photo on a
        // 4000-wide original reads 2000.
        float textWidth = textPaint.measureText(dims);
        float textSize = textPaint.getTextSize();
        canvas.drawText(dims, imageRect.centerX() - textWidth / 2, imageRect.centerY()
                + textSize / 2, textPaint);

        drawHandle(canvas, dragPoint, imageRect.left, imageRect.top);
        drawHandle(canvas, dragPoint, imageRect.left, imageRect.bottom);
        drawHandle(canvas, dragPoint, imageRect.right, imageRect.top);
        drawHandle(canvas, dragPoint, imageRect.right, imageRect.bottom);

        // draw 2 vertical lines
        for (int i = 0; i < 2; i++) {
            drawGridLine(canvas, imageRect.left + imageRect.width() / 3f * (i + 1), imageRect.top, imageRect.left + imageRect.width() / 3f * (i + 1), imageRect.bottom);
        }

        // draw 2 horizontal lines
        for (int i = 0; i < 2; i++) {
            drawGridLine(canvas, imageRect.left, imageRect.top + imageRect.height() / 3f * (i + 1), imageRect.right, imageRect.top + imageRect.height() / 3f * (i + 1));
        }

        // Edge handles are drawn only in free mode, the only mode where single edges can be hit.
        if (aspectRatio == 0) {
            drawEdgeHandle(canvas, dragBorderRotated, imageRect.left + imageRect.width() / 2, imageRect.top, false);
            drawEdgeHandle(canvas, dragBorderRotated, imageRect.left + imageRect.width() / 2, imageRect.bottom, false);
            drawEdgeHandle(canvas, dragBorder, imageRect.left, imageRect.top + imageRect.height() / 2, true);
            drawEdgeHandle(canvas, dragBorder, imageRect.right, imageRect.top + imageRect.height() / 2, true);
        }
    }

    void postOnUi(Runnable runnable) {
        handler.postDelayed(runnable, 1);
    }

    /**
     * Calls startFadeOut in both cases. With immediately set, the view is removed from its parent
     * at once, which requires a ViewGroup parent; otherwise the hide runnable is posted to run
     * after 400 ms.
     */
    public void dismiss(boolean immediately) {
        if (dismissing) {
            dismissing = false;
        }
        hideRunnable.startFadeOut();
        if (immediately) {
            ViewGroup vg = (ViewGroup) getParent();
            vg.removeView(this);
        } else {
            handler.postDelayed(hideRunnable, 400);
        }
    }
}
