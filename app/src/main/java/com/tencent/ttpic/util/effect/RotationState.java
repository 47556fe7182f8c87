package com.tencent.ttpic.util.effect;

import com.tencent.ttpic.util.action.ActionResult;

/**
 * Result of turning the picture: the angle in degrees, clockwise.
 */
public class RotationState implements ActionResult {
    public float angle;

    public void setAngle(float angle) {
        this.angle = angle;
    }
}
