/*
 * Sets up a painted-stroke brush backed by the native WhitenPouch algorithm. bindPhotoView creates
 * the native handle and picks the middle width. onStart sets up the paint view with
 * transform-to-photo off, the shared stroke width and a WhitenPouchTouchListener, which applies
 * each stroke.
 */
package com.tencent.ttpic.module.editor.actions.beauty;

import android.graphics.Bitmap;

import com.microrapid.face.ManuFaceAlgo;
import com.tencent.ttpic.module.editor.PhotoView;
import com.tencent.ttpic.module.editor.actions.PreviewPaintAction;
import com.tencent.ttpic.module.editor.actions.TouchGestureListener;

public class WhitenPouchAction extends PreviewPaintAction {
    protected static final float[] strokeWidths = new float[]{20.0f, 28.0f, 36.0f, 44.0f, 52.0f};
    private TouchGestureListener listener3 = new WhitenPouchTouchListener(this);

    @Override
    public void onStart() {
        this.running = false;
        this.paintView = this.viewFactory.getPaintView();
        this.paintView.setTransformToPhoto(false);
        this.paintView.setListener(this.listener3);
        this.paintView.setColor(-1593835521);
        this.paintView.invalidate();
        this.paintView.setStrokeWidth(this.strokeWidth);
        showResult(this.imageState, false, false);
        this.applied = true;
    }

    @Override
    public void setMode(int mode) {
        // Mode must be 0 to 4; mode 2 gives a width of 36 and a preview radius of 18. The paint
        // view can still be null when bindPhotoView calls this, hence the check.
        this.strokeWidth = strokeWidths[mode];
        if (this.previewView != null) {
            this.previewView.setRadius(this.strokeWidth / 2.0f);
        }
        if (this.paintView != null) {
            this.paintView.setStrokeWidth(this.strokeWidth);
        }
    }

    @Override
    public void bindPhotoView(Bitmap src, PhotoView photoView) {
        super.bindPhotoView(src, photoView);
        this.nativeHandle = ManuFaceAlgo.nativeWhitenPouchInit(this.image);
        setMode(2);
    }

    @Override
    public int getType() {
        return 2;
    }
}
