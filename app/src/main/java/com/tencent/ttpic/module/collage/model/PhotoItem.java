/*
 * Places a photo cell in a collage. It fits a source bitmap into a box read from its attributes,
 * scaling it to fill the box, and keeps user pan and zoom within limits. layout reads position and
 * size, computeLayout fits the bitmap and builds the rotate and scale matrices, and offsetChildren
 * places the attached elements relative to the cell. Drawing combines rotation, user scale,
 * position and a global scale. It clips the bitmap to the cell's path and paints children below or
 * above it by zIndex. The bitmap itself is read from data.items at this item's index.
 */
package com.tencent.ttpic.module.collage.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;

import com.tencent.ttpic.common.ButtonGroup;
import com.tencent.ttpic.module.collage.CollageComparators;
import com.tencent.ttpic.module.collage.CollageData;
import com.tencent.ttpic.module.collage.CollageManager;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.ContentSize;
import com.tencent.ttpic.util.resconfig.AttributeHelper;
import com.tencent.view.KeyResolver;

import java.util.ArrayList;
import java.util.Collections;

public class PhotoItem extends CollageItem {

    /**
     * Elements attached to this cell, kept sorted by layer order. drawContent splits them by
     * zIndex into those drawn under the photo and those drawn over it.
     */
    public ArrayList children;
    public ButtonGroup attributes;
    public Path path;

    /**
     * Source size reported by CollageManager for this index. It drives the fit scale, centering,
     * the rotation shift and the pan limits.
     */
    private float contentWidth;
    private float contentHeight;

    private RectF bounds = new RectF();

    /**
     * drawMatrix is rebuilt on every draw from rotateMatrix and then scaleMatrix. scaleMatrix also
     * carries the user's pan and zoom.
     */
    private Matrix drawMatrix = new Matrix();
    private Matrix rotateMatrix = new Matrix();
    private Matrix scaleMatrix = new Matrix();
    /**
     * Scratch buffer for getMatrixValue, so a value read from it is only valid until the next
     * call.
     */
    private float[] matrixValues = new float[9];

    public float offsetX = 0;
    public float offsetY = 0;

    /**
     * Fit scale from the last computeLayout. zoomAt uses it as the smallest zoom allowed.
     */
    private float scale = 1f;
    private float rotation;
    private boolean showBorder = false;
    /**
     * Set when layout found no usable path; draw then rebuilds a rectangle path from bounds every
     * time.
     */
    private boolean pathFromRect = false;

    private static final PorterDuffXfermode xorMode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
    private static final PorterDuffXfermode dstOverMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
    /**
     * true 裁剪
     * false 不裁剪
     * 只影响 drawScaled 方法
     */
    public boolean clipEnabled = true;

    public String key;
    public int colorMode;

    @Override
    public void prepare(CollageData data) {
        // Sorting before prepare keeps children in layer order for drawing and for the reverse hit
        // test.
        Collections.sort(children, CollageComparators.LAYER_ORDER);
        for (int count = 0; count < children.size(); count++) {
            ((BaseElement) children.get(count)).prepare(data);
        }
    }

    @Override
    public void layout(CollageData data) {
        // initialize layout from attributes
        // position
        posX = AttributeHelper.getValue(attributes, 1);
        // A height of 0 or less is not final: computeLayout then derives the height from the
        // content's aspect ratio.
        posY = AttributeHelper.getValue(attributes, 2);
        // size
        width = AttributeHelper.getValue(attributes, 3);
        height = AttributeHelper.getValue(attributes, 4);
        // A missing or empty path is replaced here by an empty Path, which draw fills from bounds.
        if (path == null || path.isEmpty()) {
            path = new Path();
            pathFromRect = true;		// rectangle path
        }

        applyColor(data);
        // compute layout
        computeLayout(data);
        // set offset to children
        offsetChildren(data);

        Collections.sort(children, CollageComparators.LAYER_ORDER);
    }

    private void applyColor(CollageData data) {

        int color = KeyResolver.resolve(key, colorMode);
        if (((com.tencent.ttpic.module.collage.CollageItem) data.items.get(index)).width != 0 || color == ((com.tencent.ttpic.module.collage.CollageItem) data.items.get(index)).width) {
            return;
        }
        ((com.tencent.ttpic.module.collage.CollageItem) data.items.get(index)).width = color;
        ((com.tencent.ttpic.module.collage.CollageItem) data.items.get(index)).height = colorMode;
        CollageManager.getInstance().loadItemBitmap(data, index, true, null);
    }

    public void offsetChildren(CollageData data) {
        // Each child is laid out in cell-local coordinates and then shifted by this cell's
        // position. GroupItem calls this again after stretching the height.
        for (int count = 0; count < children.size(); count++) {
            ((BaseElement) children.get(count)).layout(data);
            ((BaseElement) children.get(count)).posY += posY;
            ((BaseElement) children.get(count)).posX += posX;
        }
    }

    public void computeLayout(CollageData data) {
        // GroupItem also calls this after changing height, so it has to work when run more than
        // once.
        ContentSize size = CollageManager.getInstance().getCanvasWidthSize(data, index);
        contentWidth = size.width;
        contentHeight = size.height;
        // reset scale
        scaleMatrix.preScale(1.0f / scale, 1.0f / scale);
        scale = 1.0f;

        // check available source
        if (contentWidth > 0 && contentHeight > 0) {
            // auto fit height
            if (height <= 0) {
                // Here the width alone decides the fit: content 200x100 in width 100 gives
                // max(0.5, 0) = 0.5, so height becomes 50.
                scale = computeFitScale(contentWidth, contentHeight, width, 0);
                height = (int) (contentHeight * scale);
                // fix height
            } else {
                // Fill, not fit: content 200x100 in a 100x100 box gives max(0.5, 1.0) = 1.0, so
                // 100 pixels of width overflow and are cropped.
                scale = computeFitScale(contentWidth, contentHeight, width, height);
            }
        }
        // center content
        offsetX = (width - contentWidth * scale) / 2;
        // In that example offsetX = (100 - 200) / 2 = -50 and offsetY = 0.
        offsetY = (height - contentHeight * scale) / 2;
        // set scale
        scaleMatrix.preScale(scale, scale);

        // load rotation
        rotation = CollageManager.getInstance().getItemRotation(data, index);
        // The rotation is read from stored item data, so it survives repeated layout passes.
        applyRotation(rotation);
    }

    /**
     * reset scale and matrices
     */
    public void resetMatrices() {
        // Resetting scaleMatrix to identity also drops any pan translation.
        scale = 1f;
        rotateMatrix.reset();
        scaleMatrix.reset();
    }

    @Override
    public CollageItem2 hitTest(float x, float y) {
        // Defaults to this item, so a point inside the cell that hits no child returns the cell
        // itself.
        CollageItem2 hitObject = this;

        // convert coordinate to inner CS
        PointF res = mapToInner(x, y, posX + width / 2f, posY + height / 2f);
        // test children first
        for (int count = children.size() - 1; count >= 0; count--) {
            // Children get the mapped coordinates and are tried from the back of the list, the
            // reverse of drawing, so the top element wins.
            CollageItem2 hit = ((BaseElement) children.get(count)).hitTest(res.x, res.y);
            if (hit != null) {
                hitObject = hit;
                return hitObject;
            }
        }
        // test self
        if (!(res.x > posX && res.x < posX + width && res.y > posY && res.y < posY + height)) {
            hitObject = null;
        }
        return hitObject;
    }

    @Override
    public void draw(Canvas canvas, CollageData data, int previewCtrX, int previewCtrY, Paint paint, Bitmap logo) {

        // The outer save undoes the rotation. The preview centre offset enters only through the
        // rotation pivot and canvas translations, so item coordinates stay in layout space.
        canvas.save();
        // rotate on center
        canvas.rotate(angle, posX + width / 2f + previewCtrX, posY + height / 2f + previewCtrY);
        // stroke properties
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(CollageManager.getInstance().getHighlightColor());
        // Android draws a stroke width of 0 as a hairline; the border step below sets a real width
        // when showBorder is on.
        paint.setStrokeWidth(0.0f);

        bounds.set(posX, posY, posX + width, posY + height);
        // rebuild rectangle path from bounds
        if (pathFromRect) {
            // A rectangle path follows bounds on every frame, so a size change needs no separate
            // path update.
            path.reset();
            path.addRect(bounds, Path.Direction.CW);
        }
        // draw
        drawContent(canvas, data, previewCtrX, previewCtrY, 1.0f, path, false, paint, true, logo);

        // draw border
        canvas.save();
        canvas.translate(previewCtrX, previewCtrY);
        if (showBorder) {
            paint.setStrokeWidth(CollageManager.getInstance().getHighlightSize());
            paint.setColor(CollageManager.getInstance().getHighlightColor());
            canvas.drawPath(path, paint);
        }
        canvas.restore();

        canvas.restore();
    }

    @Override
    public void drawScaled(Canvas canvas, CollageData data, float globalScale, Paint paint, Bitmap logo) {
        // The stored path is copied and scaled by globalScale, leaving the preview path unchanged.
        Matrix matrix = new Matrix();
        matrix.postScale(globalScale, globalScale);
        Path newPath = new Path();
        newPath.addPath(this.path, matrix);
        canvas.save();
        // The rotation pivot is the cell centre in scaled space.
        canvas.rotate(angle, (posX + width / 2f) * globalScale, (posY + height / 2f) * globalScale);
        drawContent(canvas, data, 0, 0, globalScale, newPath, true, paint, clipEnabled, logo);
        canvas.restore();
    }

    /**
     * @param useScale 是否全局缩放
     * @param clip     是否使用剪裁
     */
    private void drawContent(Canvas canvas, CollageData data, int previewCtrX, int previewCtrY, float globalScale,
                             Path scaledPath, boolean useScale, Paint paint, boolean clip, Bitmap thumb) {
        /*
         * draw transparent base layers
         * and clip image
		 */
        if (clip) {
            canvas.save();
            canvas.translate(previewCtrX, previewCtrY);
            // XOR with the shape limits the under-photo children to the area outside the photo's
            // path, within the current clip.
            canvas.clipPath(scaledPath, Region.Op.XOR);
            // draw transparent base
            for (int count = 0; count < children.size(); count++) {
                // Children with a negative zIndex other than -9999 go under the photo. The canvas
                // is already translated, so they get zero offsets here.
                if (((BaseElement) children.get(count)).zIndex < 0 && ((BaseElement) children.get(count)).zIndex != -9999) {
                    if (useScale) ((BaseElement) children.get(count)).drawScaled(canvas, data, globalScale, paint, thumb);
                    else ((BaseElement) children.get(count)).draw(canvas, data, 0, 0, paint, thumb);
                }
            }
            canvas.restore();
        } else {
            // draw transparent base
            for (int count = 0; count < children.size(); count++) {
                // Without clipping the canvas is not translated, so the preview offset is passed
                // to each child instead.
                if (((BaseElement) children.get(count)).zIndex < 0 && ((BaseElement) children.get(count)).zIndex != -9999) {
                    if (useScale) ((BaseElement) children.get(count)).drawScaled(canvas, data, globalScale, paint, thumb);
                    else ((BaseElement) children.get(count)).draw(canvas, data, previewCtrX, previewCtrY, paint, thumb);
                }
            }
        }

        canvas.save();
        canvas.translate(previewCtrX, previewCtrY);
        if (clip) {
            // Filling bounds with black inside the clip gives the photo an opaque backing before
            // the bitmap is drawn.
            canvas.clipPath(scaledPath);

            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(bounds, paint);

            paint.setStyle(Paint.Style.STROKE);
        } else {
            paint.setStyle(Paint.Style.FILL);
            // Unclipped mode composites with transfer modes instead. The path is filled with XOR,
            // and later draws with this paint use DST_OVER, which paints only where the canvas is
            // still transparent.
            paint.setXfermode(xorMode);
            canvas.drawPath(scaledPath, paint);

            paint.setXfermode(dstOverMode);
        }

        drawMatrix.reset();
        drawMatrix.set(rotateMatrix);
        // Order matters: rotation, then user scale and pan, then cell position, then global scale.
        // For example, fit 0.5 and globalScale 2 show the source at size 1.0, offset by 2 × (posX,
        // posY).
        drawMatrix.postConcat(scaleMatrix);
        drawMatrix.postTranslate(posX, posY);
        drawMatrix.postScale(globalScale, globalScale);
        Bitmap bitmap = ((com.tencent.ttpic.module.collage.CollageItem) data.items.get(index)).bitmap;
        if (bitmap != null) {
            // Preview draws pass no paint, so the paint's state has no effect on the bitmap there.
            canvas.drawBitmap(bitmap, drawMatrix, useScale ? paint : null);
        }

        if (!clip) {
            // The black backing goes behind the bitmap through DST_OVER. The transfer mode is then
            // cleared so later draws with this shared paint behave normally.
            paint.setXfermode(dstOverMode);

            paint.setColor(Color.BLACK);
            canvas.drawRect(bounds, paint);
            paint.setXfermode(null);

            paint.setStyle(Paint.Style.STROKE);
        }

        canvas.restore();

        // The second pass draws the remaining children, those with zIndex 0 or more plus -9999,
        // above the photo and outside any clip.
        for (int count = 0; count < children.size(); count++) {
            if (((BaseElement) children.get(count)).zIndex >= 0 || ((BaseElement) children.get(count)).zIndex == -9999) {
                if (useScale) ((BaseElement) children.get(count)).drawScaled(canvas, data, globalScale, paint, thumb);
                else ((BaseElement) children.get(count)).draw(canvas, data, previewCtrX, previewCtrY, paint, thumb);
            }
        }
    }

    /**
     * simply export current item to image
     */
    public int exportToFile(Context context, CollageData data, Paint paint, int thumbWidth, String dir, String filename, long timestamp) {

        // Holds saveBitmap's result on success, 3 after an OutOfMemoryError, or 2 after any other
        // exception.
        int exportStatus;
        try {
            // Maps the cell width to thumbWidth: width 400 and thumbWidth 200 give 0.5, so a
            // height of 300 becomes 150.
            float scale = thumbWidth / width;
            int thumbHeight = (int) (height * scale);

            Bitmap bitmap = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            canvas.save();

            canvas.rotate(angle, thumbWidth / 2, thumbHeight / 2);

            canvas.save();

            drawMatrix.reset();
            drawMatrix.set(rotateMatrix);
            // Unlike drawContent, the cell position is left out, so the cell's top-left lands at
            // the thumbnail origin.
            drawMatrix.postConcat(scaleMatrix);
            drawMatrix.postScale(scale, scale);
            Bitmap bitmapTmp = ((com.tencent.ttpic.module.collage.CollageItem) data.items.get(index)).bitmap;
            if (bitmapTmp != null) {
                canvas.drawBitmap(bitmapTmp, drawMatrix, paint);
            }

            canvas.restore();

            // Every child is drawn over the photo whatever its zIndex, with no clip to the path.
            for (int count = 0; count < children.size(); count++) {
                ((BaseElement) children.get(count)).drawForExport(context, canvas, data.dir, paint, scale);
            }

            canvas.restore();
            exportStatus = BitmapUtils.saveBitmap(context, bitmap, dir, filename, timestamp);
            BitmapUtils.recycle(bitmap);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            exportStatus = 3;
        } catch (Exception e) {
            e.printStackTrace();
            exportStatus = 2;
        }
        return exportStatus;
    }

    public void translateBy(float x, float y) {
        /*
		 *  cuz firstly rotate scaleMatrix, then rotateMatrix
		 *  thereby, should convert translation before passing it to scaleMatrix
		 */
        PointF shift = mapToInner(x, y, 0, 0);
        // No limit is applied here; nothing in this method calls clampTranslation.
        scaleMatrix.postTranslate(shift.x, shift.y);
    }

    public void zoomAt(float factor, float pivotX, float pivotY) {
        // The pivot is taken relative to the cell's last drawn bounds and cut to whole pixels,
        // since scaleMatrix works in cell-local space.
        int ctrX = (int) (pivotX - bounds.left);
        int ctrY = (int) (pivotY - bounds.top);
        // apply scale
        scaleMatrix.postScale(factor, factor, ctrX, ctrY);
        // limit minimum scale for current group, initial scale is minimum scale
        float currScale = getMatrixValue(scaleMatrix, Matrix.MSCALE_X);
        // Holds the fit scale as the floor: with fit 0.5 and a zoom to 0.4, posting 0.5 / 0.4 =
        // 1.25 restores 0.5.
        if (currScale < scale) {
            scaleMatrix.postScale(scale / currScale, scale / currScale, ctrX, ctrY);
        }
        // maximum scale limit
        if (currScale > 6f) {
            // The cap works the same way: at 7.5, posting 6 / 7.5 = 0.8 brings the scale back to
            // 6. Both checks use currScale as read before either correction.
            scaleMatrix.postScale(6f / currScale, 6f / currScale, ctrX, ctrY);
        }
        // limit translation
        clampTranslation();
    }

    /**
     * apply rotate matrix
     */
    private void applyRotation(float degree) {
        // Rotation is about the origin, so the three right-angle cases shift the content back by
        // its size. Any other angle gets no shift.
        rotateMatrix.setRotate(degree + 0.01f);
        if (degree == 90.0f) {
            rotateMatrix.postTranslate(contentWidth, 0);
        } else if (degree == 180.0f) {
            rotateMatrix.postTranslate(contentWidth, contentHeight);
        } else if (degree == 270.0f) {
            rotateMatrix.postTranslate(0, contentHeight);
        }
    }

    public void clampTranslation() {
        // Skipped while scaleMatrix is still identity.
        if (!scaleMatrix.isIdentity()) {
            float shiftX = getMatrixValue(scaleMatrix, Matrix.MTRANS_X);
            float shiftY = getMatrixValue(scaleMatrix, Matrix.MTRANS_Y);
            float currScale = getMatrixValue(scaleMatrix, Matrix.MSCALE_X);

            // Keeps the scaled content covering the cell: left edge at most 0, right edge at least
            // width. With width 100 and content 300 at scale 0.5 the span is 150, so shiftX 10
            // moves to 0 and shiftX -70 moves to -50.
            if (shiftX > 0) {
                scaleMatrix.postTranslate(-shiftX, 0);
            }
            if (shiftX + (contentWidth * currScale) < width) {
                scaleMatrix.postTranslate(width - (contentWidth * currScale) - shiftX, 0);
            }
            // The same rule is applied vertically, using the shift and scale read before any
            // correction.
            if (shiftY > 0) {
                scaleMatrix.postTranslate(0, -shiftY);
            }
            if (shiftY + (contentHeight * currScale) < height) {
                scaleMatrix.postTranslate(0, height - (contentHeight * currScale) - shiftY);
            }
        }
    }

    public void setShowBorder(boolean show) {
        showBorder = show;
    }

    private float getMatrixValue(Matrix matrix, int index) {
        // Reads the whole 3x3 matrix into the shared buffer and returns one entry, such as
        // MSCALE_X or MTRANS_X.
        matrix.getValues(matrixValues);
        return matrixValues[index];
    }

    /**
     * compute scale so that content fills the fixed size
     */
    private float computeFitScale(float contentWidth, float contentHeight, float fixWidth, float fixHeight) {
        // Taking the larger ratio fills the box and crops the overflow. A fixHeight of 0 leaves
        // the width ratio to decide.
        return Math.max(fixWidth / contentWidth, fixHeight / contentHeight);
    }

    @Override
    public void init() {
        for (int i = 0; i < children.size(); i++) {
            ((BaseElement) children.get(i)).init();
        }
    }

    @Override
    public void reset() {
        //全部初始化
        resetMatrices();
        // The matrices go back to identity; the next computeLayout restores the fit scale, since
        // it divides by a scale of 1.
        for (int i = 0; i < children.size(); i++) {
            ((BaseElement) children.get(i)).reset();
        }
    }

    @Override
    public String toString() {
        StringBuffer out = new StringBuffer();
        out.append("{index=" + index + ", zIndex=" + zIndex);
        if (attributes != null && attributes.size() > 0) {
            out.append(", attributes={");
            for (int count = 0; count < attributes.size(); count++) {
                out.append("{" + attributes.keyAt(count) + ":" + attributes.valueAt(count) + "}, ");

            }
            // Removes the trailing ", " after the last pair, giving for example {index=0,
            // zIndex=1, attributes={{1:10}}}.
            out.delete(out.length() - 2, out.length());
            out.append("}");
        }
        out.append("}");
        return out.toString();
    }
}
