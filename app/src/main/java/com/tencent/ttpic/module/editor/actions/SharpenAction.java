package com.tencent.ttpic.module.editor.actions;

import com.tencent.ttpic.util.action.ActionResult;

/**
 * Sharpening strength, 0 (none) to 1. The action is its own result, read by the adjust filter.
 */
public class SharpenAction extends EditorAction implements ActionResult {

    public float sharpen = 0f;

    public SharpenAction() {
        name = "SharpenAction";
    }

    public void setSharpen(float value) {
        sharpen = value;
    }

    @Override
    protected void onStart() {
        showResult(this, true, true);
    }

    @Override
    protected void onStop() {
    }
}
