/*
 * Sets up the push-reshape tool in one of two modes fixed at construction. Mode 0 reports one type
 * code and any other mode reports another, and mode 1 doubles the brush. bindPhotoView creates the
 * native reshape state and a direction-arrow preview. setMode shows that arrow rotated at the view
 * centre and schedules ReshapeRotateTask to hide it after 500 ms. ReshapeListener does the warp
 * using the startPoint and preview kept here.
 */
package com.tencent.ttpic.module.editor.actions.beauty;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.view.View;

import com.lucilepoole.fashionmakeupstudio.R;
import com.microrapid.face.ManuFaceAlgo;
import com.tencent.ttpic.module.editor.PhotoView;
import com.tencent.ttpic.module.editor.actions.PreviewPaintAction;
import com.tencent.ttpic.module.editor.actions.ScaleableImageView;
import com.tencent.ttpic.module.editor.actions.TouchGestureListener;

/**
 * beauty action: reshape
 */
public class ReshapeAction extends PreviewPaintAction {

    protected static final float[] reshapeRadii = {50, 100, 150, 200, 250};

    private int mode = 0;
    /**
     * Photo-space point where the drag began; ReshapeListener sets it on each move and reads it on
     * release and cancel.
     */
    PointF startPoint;

    /**
     * Image view that holds a copy of the image taken before a warp and then fades out; it is
     * hidden in onStart.
     */
    ScaleableImageView preview;

    Runnable rotateTask = new ReshapeRotateTask(this);

    private TouchGestureListener touchListener = new ReshapeListener(this);

    public ReshapeAction(int mode) {
        this.mode = mode;
    }

    @Override
    public int getType() {
        return mode == 0 ? 6 : 3;
    }

    @Override
    public void onStart() {
        running = false;
        paintView = viewFactory.getPaintView();
        paintView.setListener(touchListener);
        paintView.invalidate();
        preview = viewFactory.getScaleableImageView();
        preview.setVisibility(View.INVISIBLE);
        showResult(imageState, false, false);
        applied = true;
    }

    @Override
    public void bindPhotoView(Bitmap src, PhotoView photoView) {
        super.bindPhotoView(src, photoView);
        nativeHandle = ManuFaceAlgo.nativeReshapeInit(image);
        previewView.setBitmapParam(true, 0, 0);
        this.photoView.setCachedBitmap(null);
        previewView.destroy(null);
        Bitmap bRotate =
                BitmapFactory.decodeResource(photoView.getContext().getResources(),
                        R.drawable.ic_beauty_direction_346);
        previewView.setResBitmap(bRotate, 346);
        setMode(2);
    }

    @Override
    public void setMode(int index) {
        // Indexes at or past the table length are ignored.
        if (index >= reshapeRadii.length) {
            return;
        }
        strokeWidth = reshapeRadii[index];
        if (mode == 1) {
            // Mode 1 doubles the width; for example, index 2 gives 300.
            strokeWidth *= 2;
        }

        if (previewView != null) {
            previewView.setRadius(strokeWidth);
        }
        // This runs only once onStart has set the paint view. A touch move cancels the scheduled
        // hide and straightens the arrow.
        if (paintView != null) {
            attachPreview();
            previewView.updateResRotate(90);
            previewView.updateTouchPoint(paintView.getWidth() / 2, paintView.getHeight() / 2);
            previewView.postDelayed(rotateTask, 500);
        }
    }

}
