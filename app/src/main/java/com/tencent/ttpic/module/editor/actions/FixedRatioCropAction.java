package com.tencent.ttpic.module.editor.actions;

import android.graphics.RectF;

import com.tencent.ttpic.module.editor.state.CropState;

/**
 * Crop with a fixed aspect ratio (height divided by width). It shows the crop view over the photo
 * and hands every change of the crop rect to the session as a CropState.
 */
public class FixedRatioCropAction extends RectTransformAction implements RectChangeListener {

    private float aspectRatio;
    CropView cropView;

    public FixedRatioCropAction() {
        undoable = false;
        name = "CropAction";
    }

    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * The ratio the crop view keeps while dragging; 0 lets it change freely.
     */
    protected float getViewRatio() {
        return aspectRatio;
    }

    @Override
    protected void onStart() {
        cropView = viewFactory.createCropView();
        cropView.setAspectRatio(getViewRatio());
        cropView.setCropCallback(this);
        RectF rect = getCropRect();
        if (rect != null) {
            cropView.setCropRect(rect);
        } else {
            cropView.resetCropRect();
        }
    }

    @Override
    protected void onStop() {
        if (cropView != null) {
            cropView.setCropCallback(null);
        }
    }

    @Override
    public void onRectChanged(RectF rect, boolean onlyUpdateInfo) {
        setCropRect(rect);
        showResult(new CropState(rect), true, true);
    }
}
