/*
 * Records finger strokes over the photo, optionally painting with a processed copy of it, and
 * keeps each stroke both as drawn on screen and mapped to photo coordinates. The listener may
 * claim events first; otherwise single-finger down, move and up go to startPath, movePath and
 * finishPath. startPath adds an on-screen PaintStroke to paths, which onDraw replays. finishPath
 * adds a copy transformed by inverseMatrix, with a scaled width, to savedPaths, which
 * getCurrentPath returns. initMosaic builds a cache bitmap and sets it as the pen's shader.
 */
package com.tencent.ttpic.module.editor.actions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tencent.ttpic.module.editor.adjust.MosaicEffectPanel;
import com.tencent.ttpic.util.paint.PaintStroke;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PaintTouchView extends FullscreenToolView {
    private Paint penPaint;
    /**
     * This is set when a second finger goes down while the listener handles events. It keeps
     * single-finger drawing off until ACTION_UP or ACTION_CANCEL.
     */
    private boolean multiTouchActive = false;
    private TouchGestureListener listener;
    /**
     * Holds the on-screen strokes in view coordinates, including the open stroke from touch down
     * onward.
     */
    private List paths = new ArrayList(); // store all paths
    /**
     * Holds copies of finished strokes, in photo coordinates when transformToPhoto is set. undo
     * and redo pop and push these together with paths.
     */
    private List savedPaths = new ArrayList(); // store all paths
    private Path currentPath = new Path(); // store current path
    private List redoPaths = new ArrayList(); // store redo paths
    private List redoSavedPaths = new ArrayList(); // store redo paths
    private RectF maxSelectedRect = new RectF(); // 保存最大矩形大小
    private int eraseMode = 0; // 0 是用画笔画；1是用橡皮擦擦
    private float lastTouchX;
    private float lastTouchY;
    private Bitmap cacheBitmap; //马赛克底部处理图片
    private boolean transformToPhoto = true;

    public PaintTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(android.R.color.transparent);

        initPaint();
    }


    public void setTransformToPhoto(boolean transformToPhoto) {
        this.transformToPhoto = transformToPhoto;
    }


    @Override
    protected void onDraw(Canvas canvas) {

        //裁剪画布
        canvas.clipRect(photoBounds);
        super.onDraw(canvas);

        //画之前所有path
        Iterator iterator = paths.iterator();
        while (iterator.hasNext()) {
            PaintStroke p = (PaintStroke) iterator.next();
            canvas.drawPath(p.path, p.paint);
            Paint.Style style = p.paint.getStyle();
            p.paint.setStyle(Paint.Style.FILL);
            // A filled dot of the stroke's diameter marks the start point, so a tap with no
            // movement is visible. The style is put back because the paint is reused on each
            // redraw.
            canvas.drawCircle(p.point.x, p.point.y, p.paint.getStrokeWidth() / 2, p.paint);
            p.paint.setStyle(style);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean flag = true;

        // 如果listener返回true，则部直接执行画笔操作了
        if (listener != null && listener.onTouchDown(event)) {
            // A second finger abandons the open stroke by removing the last entry of paths and
            // clearing currentPath.
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                if (listener != null) listener.onReset();
                if (currentPath != null) {
                    paths.remove(paths.size() - 1);
                    currentPath = null;
                }

                multiTouchActive = true;
                invalidate();
            }

            if (event.getActionMasked() == MotionEvent.ACTION_UP
                    || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                multiTouchActive = false;
            }

        } else if (event.getPointerCount() == 1
                && !multiTouchActive) {
            // Only single-finger events outside a multi-touch gesture draw. Any other event
            // returns false.
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startPath(x, y);
                    invalidate();
                    if (listener != null) listener.onTouchMove(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    PointF p = new PointF();
                    // The stroke is extended only while the mapped point lies inside photoRect,
                    // unless onTouchUp returns true.
                    mapTouchPoint(x, y, p);

                    if (listener != null && listener.onTouchUp(event)) {
                        movePath(x, y);
                    } else if (photoRect.contains(p.x, p.y)) {
                        movePath(x, y);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    invalidate();
                    multiTouchActive = false;
                    if (listener != null) listener.onReset();
                    break;
                case MotionEvent.ACTION_UP:
                    finishPath();
                    invalidate();
                    multiTouchActive = false;
                    if (listener != null) listener.onTouchCancel(event);
                    break;
            }
        } else
            flag = false;
        return flag;
    }

    private void initPaint() {
        penPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        penPaint.setDither(true);
        penPaint.setFilterBitmap(false);
        // Color 0 is transparent, so strokes stay invisible until setColor or a mosaic shader is
        // applied.
        penPaint.setColor(0);
        penPaint.setStyle(Paint.Style.STROKE);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        penPaint.setStrokeCap(Paint.Cap.ROUND);//ROUND或SQUARE
        penPaint.setStrokeWidth(10);
    }

    private void startPath(float x, float y) {
        currentPath = new Path();

        if (eraseMode == 0 || paths.size() > 0) {
            PaintStroke p = new PaintStroke();
            p.path = currentPath;
            // The paint is copied so that later color, width or shader changes leave this stroke
            // as it is.
            p.paint = new Paint(penPaint);
            p.point = new PointF(x, y);
            paths.add(p);
        }

        currentPath.moveTo(x, y);
        lastTouchX = x;
        lastTouchY = y;

        invalidate();

        // An edge of 0 counts as unset and is seeded by this touch, which is why clearPath resets
        // the rectangle to zeros.
        if (maxSelectedRect.left == 0) {
            maxSelectedRect.left = x;
        } else {
            maxSelectedRect.left = x < maxSelectedRect.left ? x : maxSelectedRect.left;
        }

        if (maxSelectedRect.top == 0) {
            maxSelectedRect.top = y;
        } else {
            maxSelectedRect.top = y < maxSelectedRect.top ? y : maxSelectedRect.top;
        }

        if (maxSelectedRect.right == 0) {
            maxSelectedRect.right = x;
        } else {
            maxSelectedRect.right = x > maxSelectedRect.right ? x : maxSelectedRect.right;
        }

        if (maxSelectedRect.bottom == 0) {
            maxSelectedRect.bottom = y;
        } else {
            maxSelectedRect.bottom = y > maxSelectedRect.bottom ? y : maxSelectedRect.bottom;
        }
    }

    private void movePath(float x, float y) {
        float dx = Math.abs(x - lastTouchX);
        float dy = Math.abs(y - lastTouchY);

        // Moves under 8 px on both axes are skipped. The segment from (10, 10) to (20, 14) adds
        // quadTo(10, 10, 15, 12), ending at the midpoint.
        if (dx >= 8 || dy >= 8) {
            float midX = (lastTouchX + x) / 2;
            float midY = (lastTouchY + y) / 2;
            currentPath.quadTo(lastTouchX, lastTouchY, midX, midY);
            lastTouchX = x;
            lastTouchY = y;
            invalidate();

            maxSelectedRect.left = x < maxSelectedRect.left ? x : maxSelectedRect.left;
            maxSelectedRect.top = y < maxSelectedRect.top ? y : maxSelectedRect.top;
            maxSelectedRect.right = x > maxSelectedRect.right ? x : maxSelectedRect.right;
            maxSelectedRect.bottom = y > maxSelectedRect.bottom ? y : maxSelectedRect.bottom;
        }
    }

    private void finishPath() {
        // A stroke is saved only when currentPath is not empty and startPath recorded it, which
        // means pen mode or strokes already present.
        if (currentPath != null && !currentPath.isEmpty() && (eraseMode == 0 || paths.size() > 0)) {
            // 画完线还要补一个点
            currentPath.quadTo(lastTouchX, lastTouchY, lastTouchX, lastTouchY);

            // 还原成真实大小
            Path realPath = new Path(currentPath);
            PointF realPoint = new PointF(lastTouchX, lastTouchY);
            float[] points = new float[]{lastTouchX, lastTouchY};
            if (transformToPhoto) {
                //把path还原成原图大小，等待后期画笔保存，画笔是根据坐标做得偏移，直接点的保存可能是屏幕点（小图），所以需要映射到原图
                realPath.transform(this.inverseMatrix);
                this.inverseMatrix.mapPoints(points);
                realPoint.set(points[0], points[1]);
            }

            PaintStroke p = new PaintStroke();
            p.path = realPath;
            p.paint = new Paint(penPaint);
            p.point = realPoint;
            if (transformToPhoto) {
                // The width is scaled by the photo-to-screen ratio. For example, width 10 with
                // photoRect 3000 wide and photoBounds 1000 wide gives 30.
                p.paint.setStrokeWidth(p.paint.getStrokeWidth() * (photoRect.width() / photoBounds.width()));
            }

            // 保存还原后的path
            savedPaths.add(p);
            redoPaths.clear();
            redoSavedPaths.clear();
        } else if (paths.size() > 1) {
            paths.remove(paths.size() - 1);
        }
    }

    public void setListener(TouchGestureListener l) {
        listener = l;
    }

    /**
     * 获取已绘制的涂鸦,已保存的大图部分
     */
    public List getCurrentPath() {
        return savedPaths;
    }

    /**
     * 设置画笔颜色
     */
    public void setColor(int color) {
        penPaint.setColor(color);
    }

    public void setStrokeWidth(float width) {
        penPaint.setStrokeWidth(width);
    }

    /**
     * 撤销，停留在redo堆栈里
     */
    public void undo() {
        // undo pops paths and savedPaths together and redo pushes them back together, so this
        // relies on both lists holding the same number of entries.
        if (paths.size() != 0) {
            redoPaths.add(paths.get(paths.size() - 1));
            redoSavedPaths.add(savedPaths.get(savedPaths.size() - 1));
            paths.remove(paths.size() - 1);
            savedPaths.remove(savedPaths.size() - 1);
            invalidate();
        }
    }

    /**
     * 还原，停留在paths堆栈里
     */
    public void redo() {
        if (redoPaths.size() != 0) {
            paths.add(redoPaths.get(redoPaths.size() - 1));
            savedPaths.add(redoSavedPaths.get(redoSavedPaths.size() - 1));
            redoPaths.remove(redoPaths.size() - 1);
            redoSavedPaths.remove(redoSavedPaths.size() - 1);
            invalidate();
        }
    }

    public void setEraserMode() {
        penPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        penPaint.setAlpha(0x00);
        penPaint.setShader(null);
        eraseMode = 1;
    }

    /**
     * 获取绘制过的最大矩形的大小(以点为单位)
     */
    public RectF getMaxSelectedRect() {
        return maxSelectedRect;
    }

    /**
     * 获取后退堆栈
     */
    public List getRedoPathList() {
        return redoPaths;
    }

    /**
     * 重置画布
     */
    public void clearPath() {
        // Clears both stroke lists and zeroes the rectangle. The redo stacks are untouched, and
        // nothing is invalidated here.
        paths.clear();
        savedPaths.clear();
        maxSelectedRect.set(0, 0, 0, 0);
    }

    public PaintStroke getCurrentTempPath() {
        PaintStroke p = null;
        if (paths.size() > 0) {
            p = (PaintStroke) paths.get(0);

        }

        return p;
    }

    public void releaseMosaic() {
        // Once the cache is recycled, restoreMosaicShader does nothing, so a new initMosaic call
        // is needed.
        penPaint.setShader(null);
        if (cacheBitmap != null && !cacheBitmap.isRecycled())
            cacheBitmap.recycle();
    }

    public void restoreMosaicShader() {
        // The shader is rebuilt only when the cache is alive and no shader is set, for example
        // after setEraserMode, and the pen returns to pen mode.
        if (cacheBitmap != null && !cacheBitmap.isRecycled() && penPaint.getShader() == null) {
            penPaint.setXfermode(null);
            Bitmap b = cacheBitmap;
            BitmapShader bitmapShadder = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix m = new Matrix();
            bitmapShadder.getLocalMatrix(m);
            // Both axes use photoBounds width over the bitmap width, and the cache is moved to the
            // top-left of photoBounds. A 1500 px cache over 750 px bounds gives 0.5.
            m.postScale(photoBounds.width() / b.getWidth(), photoBounds.width() / b.getWidth());
            m.postTranslate(photoBounds.left, photoBounds.top);
            bitmapShadder.setLocalMatrix(m);
            penPaint.setShader(bitmapShadder);
            penPaint.setAlpha(0xff);
            eraseMode = 0;
        }
    }

    public void initMosaic(Bitmap p, float alpha) {
        penPaint.setXfermode(null);
        float scale = 1;
        try {
            // The cache is first made at photoRect's size. On OutOfMemoryError it retries at half
            // size, and if that also fails, cacheBitmap keeps its previous value.
            cacheBitmap = Bitmap.createBitmap((int) photoRect.width(), (int) photoRect.height(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            scale = 0.5f;
            try {
                cacheBitmap = Bitmap.createBitmap((int) ((int) photoRect.width() * scale), (int) ((int) photoRect.height() * scale), Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
            }
        }
        if (cacheBitmap != null) {
            // This is the shorter side divided by 30, then scaled: a 3000 x 2000 photoRect gives
            // 66, or 33 at half size.
            int width = (int) ((int) (Math.min(photoRect.width(), photoRect.height()) / 30) * scale);
            Canvas canvas = new Canvas(cacheBitmap);
            Matrix matrix = new Matrix();
            // p is scaled by the same factor as the cache, so a half-size cache still holds all of
            // an image the size of photoRect.
            matrix.postScale(scale, scale);
            canvas.drawBitmap(p, matrix, null);
            try {
                int i = (int) (scale * (int) photoRect.width());
                int j = (int) (scale * (int) photoRect.height());
                MosaicEffectPanel.mosaicBitmap(cacheBitmap, width, i, j);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }

            Bitmap b = cacheBitmap;

            float width1 = photoBounds.width();
            float scale1 = width1 / b.getWidth();
            BitmapShader bitmapShadder = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix m = new Matrix();
            bitmapShadder.getLocalMatrix(m);
            m.postScale(scale1, scale1);
            m.postTranslate(photoBounds.left, photoBounds.top);
            bitmapShadder.setLocalMatrix(m);
            penPaint.setShader(bitmapShadder);
            penPaint.setAlpha(0xff);
        }
        // Pen mode is set even when no cache could be made. In that case the pen keeps whatever
        // shader it had before.
        eraseMode = 0;
    }
}
