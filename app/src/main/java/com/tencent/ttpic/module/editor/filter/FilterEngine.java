/*
 * Runs the imaging engine's filter over the photo for the filter panel. Each CycleStateResult
 * replaces the earlier one through Brush.setResult, and a new type also frees the old filter and
 * creates another, so filter and filterType always match the last type handed over. renderResult
 * converts the photo to a QImage, applies the result's value as the adjust parameter, then blends
 * the output over the photo at the clamped intensity.
 */
package com.tencent.ttpic.module.editor.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.micro.filter.BaseFilter;
import com.micro.filter.QImage;
import com.tencent.ttpic.util.action.ActionResult;
import com.tencent.ttpic.util.effect.CycleStateResult;
import com.tencent.view.FilterFactory;

/**
 * The filter panel's edit: the chosen filter of the imaging engine (the type picks it, the value
 * its variant), mixed with the photo at the chosen intensity.
 */
public class FilterEngine extends Brush {

    private float intensity = 1.0f;
    private BaseFilter filter;
    private int filterType = -1;

    /**
     * Clamped to 0..1: 1.5 becomes 1 and -0.2 becomes 0, and at 0 rendering returns the photo
     * untouched.
     */
    public void setIntensity(float intensity) {
        this.intensity = Math.max(0f, Math.min(1f, intensity));
    }

    /**
     * Whether the filter runs on the CPU, which takes long enough for a progress dialog.
     */
    public boolean isTimeConsuming() {
        // With no filter created yet, this answers true.
        return filter == null || !filter.isGPUProcess();
    }

    @Override
    public void setResult(ActionResult result) {
        super.setResult(result);
        if (result instanceof CycleStateResult) {
            int type = ((CycleStateResult) result).type;
            // Only a new type rebuilds the filter; a new value for the same type reuses it, since
            // the value is applied at render time.
            if (type != filterType) {
                release();
                filter = FilterFactory.createFilter(type);
                filterType = type;
            }
        }
    }

    @Override
    protected Bitmap renderResult(Bitmap photo, ActionResult result) {
        if (!(result instanceof CycleStateResult) || filter == null || intensity <= 0f) {
            return photo;
        }
        QImage image = QImage.Bitmap2QImage(photo);
        filter.setAdjustParam(((CycleStateResult) result).value);
        filter.ApplyFilter(image);
        Bitmap filtered = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        image.ToBitmap(filtered);
        image.Dispose();
        // At full intensity the filtered bitmap is returned as is, with no blend copy.
        if (intensity >= 1f) {
            return filtered;
        }
        Bitmap out = photo.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        // For example, an intensity of 0.4 draws the filtered pixels at alpha 102 over a copy of
        // the photo.
        paint.setAlpha(Math.round(intensity * 255));
        new Canvas(out).drawBitmap(filtered, 0, 0, paint);
        filtered.recycle();
        return out;
    }

    @Override
    public void release() {
        if (filter != null) {
            filter.ClearGLSL();
            filter = null;
            filterType = -1;
        }
    }
}
