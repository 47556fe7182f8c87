/*
 * Listener handed to the rotate view to receive a rotation angle.
 */
package com.tencent.ttpic.module.editor.actions;

public interface RotateCallback {

    void onRotate(float rotateAngle);
}
