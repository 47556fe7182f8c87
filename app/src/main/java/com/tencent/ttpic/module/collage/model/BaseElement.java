package com.tencent.ttpic.module.collage.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.tencent.ttpic.common.ButtonGroup;
import com.tencent.ttpic.module.collage.CollageData;

/**
 * A text (TextItem) or image (BitmapElement) of a collage style. params are the numbered
 * attributes the template gives; attributes are those with the style's logic applied, made when
 * the element is prepared. Each kind fills in the steps it needs: prepare loads resources and
 * resolves the text, layout lays the text out, and each way of drawing ends in the kind's own
 * draw step.
 */
public class BaseElement extends CollageItem2 {
    public String id;
    public int clickType;
    public ButtonGroup params;
    public ButtonGroup attributes;
    /** Text the template fixes; an element that has one takes no editing. */
    public String fixedText;

    protected float drawX;
    protected float drawY;
    protected float drawWidth;
    protected float drawHeight;

    @Override
    public void prepare(CollageData data) {
        loadResources(data);
        resolveText(data);
    }

    public void loadResources(CollageData data) {
    }

    public void resolveText(CollageData data) {
    }

    @Override
    public void layout(CollageData data) {
        layoutText(data);
    }

    public void layoutText(CollageData data) {
    }

    @Override
    public void draw(Canvas canvas, CollageData data, int offsetX, int offsetY, Paint paint, Bitmap target) {
        drawAt(canvas, data, offsetX, offsetY, paint, target);
    }

    public void drawAt(Canvas canvas, CollageData data, int offsetX, int offsetY, Paint paint, Bitmap target) {
    }

    @Override
    public void drawScaled(Canvas canvas, CollageData data, float scale, Paint paint, Bitmap target) {
        drawWithAlpha(canvas, data, scale, paint, target);
    }

    /**
     * Draws at the laid-out place with every length times scale (the image's "alpha").
     */
    public void drawWithAlpha(Canvas canvas, CollageData data, float scale, Paint paint, Bitmap target) {
    }

    /**
     * Draws the element into a picture of its photo cell alone (PhotoItem.exportToFile), lengths
     * times scale, resources read from dir.
     */
    public void drawForExport(Context context, Canvas canvas, String dir, Paint paint, float scale) {
        drawScaled(context, canvas, dir, paint, scale);
    }

    public void drawScaled(Context context, Canvas canvas, String dir, Paint paint, float scale) {
        drawText(context, canvas, dir, paint, scale);
    }

    public void drawText(Context context, Canvas canvas, String dir, Paint paint, float scale) {
    }

    /** The element's box, unrotated, holds (x, y). */
    @Override
    public CollageItem2 hitTest(float x, float y) {
        if (x > posX && x < posX + width && y > posY && y < posY + height) {
            return this;
        }
        return null;
    }

    public void onAttach() {
    }

    public void onDetach() {
    }

    @Override
    public String toString() {
        return "{id=" + id + "}";
    }
}
