/*
 * Sets up the eye-lightening tool, which paints in view coordinates with a translucent white
 * brush; LightEyeListener turns the stroke into a mask when the gesture ends. bindPhotoView
 * creates the native lighten state and selects the middle width. setMode keeps the preview circle
 * and the paint stroke in step.
 */
package com.tencent.ttpic.module.editor.actions.beauty;

import android.graphics.Bitmap;

import com.microrapid.face.ManuFaceAlgo;
import com.tencent.ttpic.module.editor.PhotoView;
import com.tencent.ttpic.module.editor.actions.PreviewPaintAction;
import com.tencent.ttpic.module.editor.actions.TouchGestureListener;

/**
 * Beauty action: lighten the eye
 */
public class LightEyeAction extends PreviewPaintAction {

    /**
     * Stroke widths for setMode; the preview uses half of each as its radius, so 32 gives a radius
     * of 16.
     */
    protected static final float[] lightRadii = {16, 24, 32, 40, 48};

    private TouchGestureListener touchListener = new LightEyeListener(this);

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void onStart() {
        running = false;
        paintView = viewFactory.getPaintView();
        paintView.setTransformToPhoto(false); // use view coordinate
        paintView.setListener(touchListener);
        // ARGB white with alpha 0xa0, so the painted stroke is partly see-through.
        int color = 0xa0ffffff;
        paintView.setColor(color);
        // Applies the width that setMode already chose during bindPhotoView.
        paintView.setStrokeWidth(strokeWidth);
        paintView.invalidate();

        showResult(imageState, false, false);
        applied = true;
    }

    @Override
    public void setMode(int index) {
        strokeWidth = lightRadii[index];
        if (previewView != null) {
            previewView.setRadius(strokeWidth / 2);
        }
        if (paintView != null) {
            paintView.setStrokeWidth(strokeWidth);
        }
    }

    @Override
    public void bindPhotoView(Bitmap src, PhotoView photoView) {
        super.bindPhotoView(src, photoView);
        nativeHandle = ManuFaceAlgo.nativeLightEyeInit(image);
        setMode(2);
    }

}
