/*
 * Sets up the eye-enlarging tool. bindPhotoView creates the native enlarge state for the image and
 * a shaped preview brush, and onStart sends paint-view touches to an EnlargeEyeListener. setMode
 * picks the brush radius from a five-step table. The enlargement itself is applied by that
 * listener when a gesture ends.
 */
package com.tencent.ttpic.module.editor.actions.beauty;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lucilepoole.fashionmakeupstudio.R;
import com.microrapid.face.ManuFaceAlgo;
import com.tencent.ttpic.module.editor.PhotoView;
import com.tencent.ttpic.module.editor.actions.PreviewPaintAction;
import com.tencent.ttpic.module.editor.actions.TouchGestureListener;

/**
 * Beauty action: enlarge the eye
 */
public class EnlargeEyeAction extends PreviewPaintAction {

    /**
     * Brush radii selected by setMode; index 2 (56) is the default chosen in bindPhotoView.
     */
    protected static final float[] enlargeRadii = {32, 44, 56, 68, 80};

    private boolean touchActive = false;
    private TouchGestureListener touchListener = new EnlargeEyeListener(this);

    @Override
    public int getType() {
        return 7;
    }

    @Override
    public void onStart() {
        running = false;
        paintView = viewFactory.getPaintView();
        paintView.setListener(touchListener);
        paintView.invalidate();

        showResult(imageState, false, false);
        applied = true;
    }

    @Override
    public void setMode(int index) {
        strokeWidth = enlargeRadii[index];
        if (previewView != null) {
            previewView.setRadius(strokeWidth);
        }
    }

    @Override
    public void bindPhotoView(Bitmap src, PhotoView photoView) {
        super.bindPhotoView(src, photoView);
        // Runs after the base bind, so it takes the image field that bind has just prepared.
        nativeHandle = ManuFaceAlgo.nativeEnalrgeEyeInit(image);
        Bitmap bShape =
                BitmapFactory.decodeResource(photoView.getContext().getResources(),
                        R.drawable.ic_beauty_expand);
        previewView.setResBitmap(bShape, 100);
        // Called after the preview brush bitmap is set, so the preview takes the default radius
        // too.
        setMode(2);
    }

}
