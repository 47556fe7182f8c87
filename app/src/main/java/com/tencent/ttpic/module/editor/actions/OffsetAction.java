package com.tencent.ttpic.module.editor.actions;

import com.tencent.ttpic.util.effect.OffsetState;

/**
 * Action to apply an offset
 */
public class OffsetAction extends EditorAction {

    /** Offset Value */
    public OffsetState offset = new OffsetState();
    private float offsetX = 0, offsetY = 0;

    /**
     * update X/Y Offset
     * @param x
     * @param y
     */
    public void setOffset(float x, float y) {
        // Only stored here; it takes effect when onStart copies it into offset and shows it, on
        // every start.
        offsetX = x;
        offsetY = y;
    }

    @Override
    public void onStart() {
        offset.setOffset(offsetX, offsetY);
        showResult(offset, true, true);
    }

    @Override
    public void onStop() {
    }
}
