/*
 * Runnable posted to the photo view that sets one absolute rotation angle when it runs, such as
 * -45 for the fifth step.
 */
package com.tencent.ttpic.module.editor.actions;

import com.tencent.ttpic.module.editor.PhotoView;

class RotateLeftTask implements Runnable {
    
    final RotateLeftAction action;
    final PhotoView photoView;
    final float angle;

    RotateLeftTask(RotateLeftAction action, PhotoView photoView, float angle) {
        this.action = action;
        this.photoView = photoView;
        this.angle = angle;
    }

    @Override
    public void run() {
        photoView.setRotationAngle(angle);
    }
}
