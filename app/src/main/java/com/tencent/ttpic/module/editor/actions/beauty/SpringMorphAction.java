/*
 * Runs the spring-morph tool through a FullScreenSpringView. Native state supplies an initial
 * photo range, the two spring lines let the user move that range, and setStrokeWidth applies a
 * magnitude to the image. Unlike the other tools, it builds its own image in bindPhotoView and
 * turns off photo touch, which onStop turns back on.
 */
package com.tencent.ttpic.module.editor.actions.beauty;

import android.graphics.Bitmap;

import com.micro.filter.QImage;
import com.microrapid.face.ManuFaceAlgo;
import com.tencent.ttpic.module.editor.PhotoView;
import com.tencent.ttpic.module.editor.actions.PreviewPaintAction;

/**
 * beauty action: spring morph
 */
public class SpringMorphAction extends PreviewPaintAction implements SpringRangeListener {

    private static final String TAG = SpringMorphAction.class.getSimpleName();

    FullScreenSpringView springView;

    /**
     * Last range sent to native code, in photo y; it starts from the native default read in
     * bindPhotoView.
     */
    float rangeX;
    float rangeY;

    @Override
    public int getType() {
        return 4;
    }

    /**
     * Turns photo touch back on after bindPhotoView turned it off, and detaches from the spring
     * view and takes it off the photo before the base stop.
     */
    @Override
    public void onStop() {
        if (photoView != null) {
            photoView.setTouchEnabled(true);
        }
        if (springView != null) {
            springView.setControlListener(null);
            viewFactory.removeView2(springView, false);
        }

        super.onStop();
    }

    @Override
    public void setMode(int index) {
    }

    @Override
    public void setStrokeWidth(float width) {
        // Sets the magnitude, updates the image's region of interest and shows the result; it uses
        // springView, so onStart must have run.
        ManuFaceAlgo.nativeSpringMorphSetMag(nativeHandle, width);
        image.nativeUpdateROI();
        springView.setTipsVisible(false);
        showResult(imageState, true, true);
    }

    @Override
    public void bindPhotoView(Bitmap src, PhotoView photoView) {
        this.photoView = photoView;
        this.photoView.setTouchEnabled(false);

        // Earlier image and native state are disposed before rebuilding, so a rebind releases
        // them.
        if (image != null) {
            image.Dispose();
        }
        if (nativeHandle != 0) {
            ManuFaceAlgo.nativeHandleDispose(nativeHandle);
            nativeHandle = 0;
        }

        this.image = QImage.Bitmap2QImage(src);
        imageState.setImage(image);
        this.nativeHandle = ManuFaceAlgo.nativeSpringMorphInit(image);

        int[] range = new int[2];
        ManuFaceAlgo.nativeSpringMorphGetRange(nativeHandle, range);

        rangeX = range[0];
        rangeY = range[1];
        setCallback(new SpringRangeCallback(this));
    }

    @Override
    protected void onStart() {
        running = false;
        springView = viewFactory.getSpringView();
        springView.setControlListener(this);
        springView.postDelayed(new SpringRangeTask(this), 200);
        showResult(imageState, false, false);
        applied = true;
    }

    @Override
    public boolean onRangeChanged(float range1, float range2) {
        // Small moves are filtered out: native code is updated only when either end moves more
        // than 2 photo units. For example, a change from 300 to 303 is sent, but a change from 300
        // to 302 is not.
        if (Math.abs(range1 - rangeX) > 2 || Math.abs(range2 - rangeY) > 2) {
            rangeX = range1;
            rangeY = range2;
            ManuFaceAlgo.nativeSpringMorphSetRange(nativeHandle, (int) rangeX, (int) rangeY);
        }
        // FullScreenSpringView does not use the returned value.
        return false;
    }

    @Override
    public boolean onRangeReleased(float range1, float range2) {
        // Re-sends the last range stored by onRangeChanged, then resets the listener.
        ManuFaceAlgo.nativeSpringMorphSetRange(nativeHandle, (int) rangeX, (int) rangeY);
        if (listener != null) {
            listener.onReset();
        }
        return false;
    }

}
