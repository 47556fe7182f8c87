/*
 * Records finger strokes over a zoomable photo and draws them clipped to it. Every touch event
 * goes first to the scale detector. Single-finger down, move and up events then go to startPath,
 * movePath and finishPath, which build a Path, add it to paths as a PaintStroke and grow
 * maxSelectedRect. onDraw replays each stroke through transformMatrix combined with the stroke's
 * own matrix, then draws the source bitmap with DST_ATOP, so strokes show only over the photo's
 * opaque pixels. undo and redo move strokes between paths and redoPaths.
 */
package com.tencent.ttpic.module.editor.actions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.util.paint.PaintStroke;

import java.util.ArrayList;
import java.util.List;

public class PaintScaleTouchView extends ScaleableImageView {
    private Paint penPaint;
    /**
     * Each entry is a PaintStroke. The stroke under the finger is added at touch down and shares
     * currentPath, so segments added while moving appear on the next redraw.
     */
    List paths = new ArrayList(); // store all paths
    private List redoPaths = new ArrayList(); // store redo paths
    private RectF maxSelectedRect = new RectF();
    private int eraseMode = 0; // 0 是用画笔画；1是用橡皮擦擦
    private boolean transformToPhoto = true;
    private Paint bitmapPaint = new Paint();
    Path currentPath = null;
    private Matrix tempMatrix = new Matrix();
    private float lastTouchX;
    private float lastTouchY;
    /**
     * This color is painted with DST_OVER at the end of onDraw, so it only fills pixels that the
     * photo and the strokes left transparent.
     */
    private int bgColor;

    public PaintScaleTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(android.R.color.transparent);
        initPaint();
        // initPaint has to run first, because it creates the scaleListener that is passed to the
        // detector here.
        scaleDetector = new ScaleGestureDetector(context, this.scaleListener);
    }


    public void setTransformToPhoto(boolean transformToPhoto) {
        this.transformToPhoto = transformToPhoto;
    }

    @Override
    public void setSrcBitmap(Bitmap bitmap) {
        super.setSrcBitmap(bitmap);
        // With DST_ATOP, the strokes already on the canvas stay only where the bitmap is opaque,
        // and the bitmap shows everywhere else.
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        bitmapPaint.setAntiAlias(true);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap != null) {
            // 裁剪画布和（原始照片+涂鸦）
            canvas.save();
            canvas.clipRect(displayRect);
            canvas.setMatrix(transformMatrix);

            //画之前所有path
            for (int i = 0; i < paths.size(); i++) {
                canvas.save();
                PaintStroke p = (PaintStroke) paths.get(i);
                tempMatrix.reset();
                tempMatrix.set(transformMatrix);
                // preConcat applies the stroke's own matrix first, which is a copy of
                // normalizeMatrix taken when the stroke began, and transformMatrix after it.
                tempMatrix.preConcat(p.matrix);
                canvas.setMatrix(tempMatrix);
                canvas.drawPath(p.path, p.paint);
                // Switching to FILL for a moment draws a dot of the stroke's diameter at its start
                // point, so a tap with no movement still leaves a mark. The style is then put back
                // because the paint is reused on every redraw.
                Paint.Style style = p.paint.getStyle();
                p.paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(p.point.x, p.point.y, p.paint.getStrokeWidth() / 2, p.paint);
                p.paint.setStyle(style);
                canvas.restore();
            }
            canvas.drawBitmap(bitmap, new Matrix(), bitmapPaint);
            canvas.restore();
            canvas.drawColor(bgColor, PorterDuff.Mode.DST_OVER);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = true;
        scaleDetector.onTouchEvent(event);

        // A second finger switches to scaling, and scaling stays on until an ACTION_UP, so nothing
        // is drawn for the rest of that gesture.
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            scaling = true;
        }
        // When onUp returns true, the event is consumed here and no stroke is started, extended or
        // finished.
        if (listener != null && listener.onUp(event))
            return flag;

        if (!scaling) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startPath(x, y);
                    if (listener != null) listener.onCancel2(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    movePath(x, y);
                    if (listener != null) listener.onMove(event);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    finishPath();
                    if (listener != null) listener.onDown(event);
                    invalidate();
                    scaling = false;
                    break;
            }
        } else if (scaling) {
            switch (event.getActionMasked()) {

                default:
                    break;
                case MotionEvent.ACTION_UP:
                    scaling = false;
            }
            flag = false;

        }

        return flag;
    }

    private void initPaint() {
        penPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        penPaint.setDither(true);
        penPaint.setFilterBitmap(false);
        // Color 0 is fully transparent, so strokes stay invisible until setColor or setPenMode
        // gives the pen alpha.
        penPaint.setColor(0);
        penPaint.setStyle(Paint.Style.STROKE);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        penPaint.setStrokeCap(Paint.Cap.ROUND);//ROUND或SQUARE
        penPaint.setStrokeWidth(10);

        bgColor = getResources().getColor(R.color.main_bg_color_dark);
        //回调函数
        scaleListener = new PaintScaleGestureListener(this);
    }

    private void startPath(float x, float y) {
        currentPath = new Path();

        // An eraser stroke is recorded only when earlier strokes exist. Otherwise the path is
        // still built but never drawn.
        if (eraseMode == 0 || paths.size() > 0) {
            PaintStroke p = new PaintStroke();
            p.path = currentPath;
            // The matrix and the paint are copied, so later changes to normalizeMatrix or penPaint
            // leave this stroke unchanged.
            p.matrix = new Matrix(normalizeMatrix);
            p.paint = new Paint(penPaint);
            p.point = new PointF(x, y);
            paths.add(p);
        }

        currentPath.moveTo(x, y);
        lastTouchX = x;
        lastTouchY = y;

        // An edge of 0 counts as unset and is seeded by this touch. For example, a first touch at
        // (50, 80) gives (50, 80, 50, 80), and a later touch at (30, 100) widens it to (30, 80,
        // 50, 100).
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
        // currentPath is null between an ACTION_UP and the next ACTION_DOWN, so moves in that gap
        // are ignored.
        if (currentPath == null)
            return;

        float dx = Math.abs(x - lastTouchX);
        float dy = Math.abs(y - lastTouchY);

        // Moves under 8 px on both axes are skipped. Each segment curves to the midpoint, with the
        // last touch as control point: last (10, 10) and new (20, 14) give quadTo(10, 10, 15, 12).
        if (dx >= 8 || dy >= 8) {
            float midX = (lastTouchX + x) / 2;
            float midY = (lastTouchY + y) / 2;
            currentPath.quadTo(lastTouchX, lastTouchY, midX, midY);
            lastTouchX = x;
            lastTouchY = y;

            maxSelectedRect.left = x < maxSelectedRect.left ? x : maxSelectedRect.left;
            maxSelectedRect.top = y < maxSelectedRect.top ? y : maxSelectedRect.top;
            maxSelectedRect.right = x > maxSelectedRect.right ? x : maxSelectedRect.right;
            maxSelectedRect.bottom = y > maxSelectedRect.bottom ? y : maxSelectedRect.bottom;
        }
    }

    private void finishPath() {
        if (currentPath != null) {
            if (currentPath.isEmpty() || eraseMode != 0 && paths.size() <= 0) {
                paths.remove(currentPath);
            } else {
                // This reaches the final touch point, which the midpoint segments stop short of.
                currentPath.quadTo(lastTouchX, lastTouchY, lastTouchX, lastTouchY);

                // 还原成真实大小
                Path realPath = new Path(currentPath);
                PointF realPoint = new PointF(lastTouchX, lastTouchY);
                float[] points = new float[]{lastTouchX, lastTouchY};
                if (transformToPhoto) {
                    //把path还原成原图大小，等待后期画笔保存，画笔是根据坐标做得偏移，直接点的保存可能是屏幕点（小图），所以需要映射到原图
                    realPath.transform(inverseMatrix);
                    inverseMatrix.mapPoints(points);
                    realPoint.set(points[0], points[1]);
                }

                PaintStroke p = new PaintStroke();
                p.path = realPath;
                p.paint = new Paint(penPaint);
                if (transformToPhoto)
                    p.paint.setStrokeWidth(p.paint.getStrokeWidth() * (photoRect.width() / photoBounds.width()));
                // Completing a stroke discards the redo history.
                redoPaths.clear();
            }
            currentPath = null;
        }
    }

    /**
     * 获取已绘制的涂鸦
     */
    public List getCurrentPath() {
        return paths;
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
        // undo and redo move the newest entry between paths and redoPaths, so both lists work as
        // stacks.
        if (paths.size() != 0) {
            redoPaths.add(paths.get(paths.size() - 1));
            paths.remove(paths.size() - 1);
            invalidate();
        }
    }

    /**
     * 还原，停留在paths堆栈里
     */
    public void redo() {
        if (redoPaths.size() != 0) {
            paths.add(redoPaths.get(redoPaths.size() - 1));
            redoPaths.remove(redoPaths.size() - 1);
            invalidate();
        }
    }


    public void setEraserMode() {
        // CLEAR with alpha 0 makes strokes wipe the pixels beneath them, and removing the shader
        // keeps it from coloring the stroke.
        penPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        penPaint.setAlpha(0x00);
        penPaint.setShader(null);
        eraseMode = 1;
    }

    public void setPenMode() {
        penPaint.setXfermode(null);
        penPaint.setAlpha(0xff);
        penPaint.setShader(null);
        eraseMode = 0;
    }

    /**
     * 获取绘制过的最大矩形的大小(以点为单位)
     */
    public RectF getMaxSelectedRect() {
        // These bounds are in this view's raw touch coordinates and are returned as the live
        // object.
        return maxSelectedRect;
    }

    public List getRedoPathList() {
        return redoPaths;
    }


}
