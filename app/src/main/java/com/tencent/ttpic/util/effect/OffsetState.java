package com.tencent.ttpic.util.effect;

import com.tencent.ttpic.util.action.ActionResult;

/**
 * Result of moving the picture: the offset.
 */
public class OffsetState implements ActionResult {
    public float offsetX;
    public float offsetY;

    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
