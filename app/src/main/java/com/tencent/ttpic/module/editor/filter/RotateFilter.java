package com.tencent.ttpic.module.editor.filter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.tencent.ttpic.util.action.ActionResult;
import com.tencent.ttpic.util.action.FlipSequence;
import com.tencent.ttpic.util.effect.RotationState;
import com.tencent.ttpic.util.effect.TransformState;

/**
 * The rotate panel's edit: quarter turns, flips and the free rotation of the rotate tool, applied
 * in the order they were made.
 */
public class RotateFilter extends Brush {

    /**
     * Every turn or flip is a step of its own, so results add up rather than replace each other.
     */
    @Override
    public void setResult(ActionResult result) {
        if (result != null) {
            results.add(result);
        }
    }

    @Override
    protected Bitmap renderResult(Bitmap photo, ActionResult result) {
        Matrix matrix = new Matrix();
        if (result instanceof RotationState) {
            float angle = ((RotationState) result).angle;
            if (angle % 360 == 0) {
                return photo;
            }
            matrix.setRotate(angle);
            return transform(photo, matrix, false);
        } else if (result instanceof FlipSequence) {
            FlipSequence flip = (FlipSequence) result;
            if (!flip.horizontal && !flip.vertical) {
                return photo;
            }
            matrix.setScale(flip.horizontal ? -1 : 1, flip.vertical ? -1 : 1);
            return transform(photo, matrix, false);
        } else if (result instanceof TransformState) {
            TransformState state = (TransformState) result;
            if (state.matrix.isIdentity() || state.width <= 0 || state.height <= 0) {
                return photo;
            }
            // The tool's matrix works on the photo as fitted into a view of width x height; it is
            // carried over to the photo's own pixels.
            Matrix fit = new Matrix();
            fit.setRectToRect(new RectF(0, 0, photo.getWidth(), photo.getHeight()),
                    new RectF(0, 0, state.width, state.height), Matrix.ScaleToFit.CENTER);
            Matrix unfit = new Matrix();
            fit.invert(unfit);
            matrix.set(fit);
            matrix.postConcat(state.matrix);
            matrix.postConcat(unfit);
            return transform(photo, matrix, true);
        }
        return photo;
    }

    /**
     * photo through matrix, pixel by pixel: each pixel of the result takes the photo's pixel that
     * the matrix brings there (nearest), so quarter turns and flips keep every pixel. Quarter turns
     * and flips give the whole turned photo; with keepFrame, a free angle keeps the frame of the
     * photo turned by the nearest quarter turn, centred on the result.
     */
    static Bitmap transform(Bitmap photo, Matrix matrix, boolean keepFrame) {
        int srcWidth = photo.getWidth();
        int srcHeight = photo.getHeight();
        RectF bounds = new RectF(0, 0, srcWidth, srcHeight);
        matrix.mapRect(bounds);
        int width = Math.round(bounds.width());
        int height = Math.round(bounds.height());
        if (keepFrame) {
            float[] values = new float[9];
            matrix.getValues(values);
            double angle = Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
            boolean swapped = Math.abs(Math.round(angle / 90.0)) % 2 == 1;
            width = swapped ? srcHeight : srcWidth;
            height = swapped ? srcWidth : srcHeight;
        }
        width = Math.max(1, width);
        height = Math.max(1, height);
        // From a result pixel's centre back to the photo.
        Matrix back = new Matrix(matrix);
        back.postTranslate(width / 2f - bounds.centerX(), height / 2f - bounds.centerY());
        back.invert(back);
        int[] src = new int[srcWidth * srcHeight];
        photo.getPixels(src, 0, srcWidth, 0, 0, srcWidth, srcHeight);
        int[] out = new int[width * height];
        float[] point = new float[2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                point[0] = x + 0.5f;
                point[1] = y + 0.5f;
                back.mapPoints(point);
                int sx = (int) Math.floor(point[0]);
                int sy = (int) Math.floor(point[1]);
                if (sx >= 0 && sx < srcWidth && sy >= 0 && sy < srcHeight) {
                    out[y * width + x] = src[sy * srcWidth + sx];
                }
            }
        }
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }
}
