/*
 * Runnable posted to the photo view that sets one absolute rotation angle, for example 27 for the
 * third step.
 */
package com.tencent.ttpic.module.editor.actions;

import com.tencent.ttpic.module.editor.PhotoView;

class RotateRightTask implements Runnable {
    
    final RotateRightAction action;
    final PhotoView view;
    final float angle;

    RotateRightTask(RotateRightAction action, PhotoView view, float angle) {
        this.action = action;
        this.view = view;
        this.angle = angle;
    }

    @Override
    public void run() {
        view.setRotationAngle(angle);
    }
}
