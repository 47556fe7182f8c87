package com.tencent.ttpic.module.editor.actions;

import com.tencent.ttpic.util.action.ActionResult;

/**
 * Fill light: lifts (above 0.5) or deepens (below 0.5) the darker tones. The action is its own
 * result, read by the adjust filter.
 */
public class LightenAction extends EditorAction implements ActionResult {

    public float lighten = 0.5f;

    public LightenAction() {
        name = "LightenAction";
    }

    public void setLighten(float value) {
        lighten = value;
    }

    @Override
    protected void onStart() {
        showResult(this, true, true);
    }

    @Override
    protected void onStop() {
    }
}
