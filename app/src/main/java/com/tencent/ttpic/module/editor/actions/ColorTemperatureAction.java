package com.tencent.ttpic.module.editor.actions;

import com.tencent.ttpic.util.action.ActionResult;

/**
 * Colour temperature (warmer above 0.5) and tint (greener above 0.5). The action is its own
 * result, read by the adjust filter.
 */
public class ColorTemperatureAction extends EditorAction implements ActionResult {

    public float temperature = 0.5f;
    public float tint = 0.5f;

    public ColorTemperatureAction() {
        name = "ColorTemperatureAction";
    }

    public void setParams(float temperature, float tint) {
        this.temperature = temperature;
        this.tint = tint;
    }

    @Override
    protected void onStart() {
        showResult(this, true, true);
    }

    @Override
    protected void onStop() {
    }
}
