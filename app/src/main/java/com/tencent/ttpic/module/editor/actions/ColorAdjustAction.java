package com.tencent.ttpic.module.editor.actions;

import com.tencent.ttpic.util.action.ActionResult;

/**
 * Brightness, contrast and saturation, each 0 to 1 with 0.5 leaving the photo as it is. The
 * action is its own result, read by the adjust filter.
 */
public class ColorAdjustAction extends EditorAction implements ActionResult {

    public float brightness = 0.5f;
    public float contrast = 0.5f;
    public float saturation = 0.5f;

    public ColorAdjustAction() {
        name = "ColorAdjustAction";
    }

    public void setParams(float brightness, float contrast, float saturation) {
        this.brightness = brightness;
        this.contrast = contrast;
        this.saturation = saturation;
    }

    @Override
    protected void onStart() {
        showResult(this, true, true);
    }

    @Override
    protected void onStop() {
    }
}
