package com.tencent.ttpic.module.editor;

/**
 * Receives a two-finger pinch from CropGestureHelper as the change of the fingers' span.
 */
public interface CropGestureCallback {

    /**
     * spanDx and spanDy are how much the distance between the fingers grew since the last call,
     * along each axis, in view pixels; negative when the fingers close.
     */
    void onPinch(float spanDx, float spanDy);
}
