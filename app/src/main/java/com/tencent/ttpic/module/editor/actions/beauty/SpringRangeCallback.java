/*
 * Ignores the success flag. When both the spring view and the native handle exist, it reads the
 * morph range from native code, caches it on the action and redraws the spring lines against the
 * photo's bounds.
 */
package com.tencent.ttpic.module.editor.actions.beauty;

import com.microrapid.face.ManuFaceAlgo;
import com.tencent.ttpic.module.editor.BooleanCallback;

class SpringRangeCallback implements BooleanCallback {
    final SpringMorphAction action;

    SpringRangeCallback(SpringMorphAction springMorphAction) {
        this.action = springMorphAction;
    }

    @Override
    public void onResult(boolean succ) {
        if (this.action.springView != null && this.action.nativeHandle != 0) {
            int[] range = new int[2];
            // range is filled with two values, X at index 0 and Y at index 1.
            ManuFaceAlgo.nativeSpringMorphGetRange(this.action.nativeHandle, range);
            this.action.rangeX = range[0];
            this.action.rangeY = range[1];
            this.action.springView.setPhotoBounds(this.action.photoView.getPhotoBounds());
            this.action.springView.updateSpringLines(this.action.rangeX, this.action.rangeY);
        }
    }
}
