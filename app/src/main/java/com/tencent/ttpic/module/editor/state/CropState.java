package com.tencent.ttpic.module.editor.state;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.tencent.ttpic.module.editor.filter.Brush;
import com.tencent.ttpic.util.action.ActionResult;

/**
 * The crop panel's edit, and the crop actions' result: the part of the photo to keep, in
 * fractions of its width and height (0 to 1).
 */
public class CropState extends Brush implements ActionResult {

    public final RectF cropRect = new RectF(0, 0, 1, 1);

    public CropState() {
    }

    public CropState(RectF rect) {
        cropRect.set(rect);
    }

    @Override
    public void setResult(ActionResult result) {
        super.setResult(result);
        if (result instanceof CropState) {
            cropRect.set(((CropState) result).cropRect);
        }
    }

    /**
     * The crop view frames the part to keep on the whole photo, so the photo stays whole until
     * the crop is confirmed.
     */
    @Override
    public boolean isShownWhileEditing() {
        return false;
    }

    @Override
    protected Bitmap renderResult(Bitmap photo, ActionResult result) {
        if (!(result instanceof CropState)) {
            return photo;
        }
        RectF rect = new RectF(((CropState) result).cropRect);
        if (!rect.intersect(0, 0, 1, 1)) {
            return photo;
        }
        int left = Math.round(rect.left * photo.getWidth());
        int top = Math.round(rect.top * photo.getHeight());
        int width = Math.max(1, Math.min(photo.getWidth() - left, Math.round(rect.width() * photo.getWidth())));
        int height = Math.max(1, Math.min(photo.getHeight() - top, Math.round(rect.height() * photo.getHeight())));
        if (left == 0 && top == 0 && width == photo.getWidth() && height == photo.getHeight()) {
            return photo;
        }
        return Bitmap.createBitmap(photo, left, top, width, height);
    }
}
