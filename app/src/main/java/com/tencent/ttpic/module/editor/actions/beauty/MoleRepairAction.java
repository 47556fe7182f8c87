/*
 * Wires a mole-repair brush: bindPhotoView creates the native repair handle for the bound image,
 * gives the preview its brush bitmap and picks the middle radius, then onStart gives the paint
 * view a MoleRepairTouchListener, which does the repair. setMode turns a level into strokeWidth,
 * which that listener reads.
 */
package com.tencent.ttpic.module.editor.actions.beauty;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lucilepoole.fashionmakeupstudio.R;
import com.microrapid.face.ManuFaceAlgo;
import com.tencent.ttpic.module.editor.PhotoView;
import com.tencent.ttpic.module.editor.actions.PreviewPaintAction;
import com.tencent.ttpic.module.editor.actions.TouchGestureListener;

public class MoleRepairAction extends PreviewPaintAction {
    protected static final float[] radiusLevels = new float[]{12.0f, 14.0f, 16.0f, 20.0f, 24.0f};
    private TouchGestureListener listener2 = new MoleRepairTouchListener(this);

    @Override
    public void onStart() {
        this.running = false;
        this.paintView = this.viewFactory.getPaintView();
        this.paintView.setListener(this.listener2);
        this.paintView.invalidate();
        showResult(this.imageState, false, false);
        this.applied = true;
    }

    @Override
    public void setMode(int mode) {
        // Mode must be 0 to 4; mode 2 gives a radius of 16, which goes to the preview without
        // halving.
        this.strokeWidth = radiusLevels[mode];
        if (this.previewView != null) {
            this.previewView.setRadius(this.strokeWidth);
        }
    }

    @Override
    public void bindPhotoView(Bitmap src, PhotoView photoView) {
        super.bindPhotoView(src, photoView);
        this.nativeHandle = ManuFaceAlgo.nativeRepairMoleInit(this.image);
        Bitmap brushBmp = BitmapFactory.decodeResource(photoView.getContext().getResources(), R.drawable.ic_beauty_focus);
        // 24.0f equals the largest entry of radiusLevels.
        this.previewView.setResBitmap(brushBmp, 24.0f);
        setMode(2);
    }

    @Override
    public int getType() {
        return 5;
    }
}
