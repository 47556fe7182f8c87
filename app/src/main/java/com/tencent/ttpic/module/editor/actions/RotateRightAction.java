/*
 * Mirror of the left rotation with positive angles. onStart posts ten absolute angles, 9, 18 and
 * so on up to 90, sleeping 10 ms between posts. It then reports the action finished and applies a
 * 90 degree rotation state.
 */
package com.tencent.ttpic.module.editor.actions;

import com.tencent.ttpic.module.editor.PhotoView;
import com.tencent.ttpic.util.effect.RotationState;

/**
 * Rotate Right
 */
public class RotateRightAction extends EditorAction {
    private static final String TAG = RotateRightAction.class.getSimpleName();
    private RotationState rotation;
    private Runnable pendingTask;

    public RotateRightAction() {
        undoable = false;
        name = "RotateRAction";
    }

    @Override
    public void onStart() {
        rotation = new RotationState();
        for (int i = 0; i < 10; i++) {
            rotateBy((i + 1) * 9);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        notifyFinished();
        rotation.setAngle(90f);
        showResult(rotation, true, true);
    }

    @Override
    public void onStop() {
    }

    private void rotateBy(float angle) {
        PhotoView view = this.getPhotoView();
        // The earlier pending step is dropped before the next is posted, so a slow view only needs
        // to apply the newest angle.
        if (pendingTask != null) {
            view.removeTask(pendingTask);
        }
        pendingTask = new RotateRightTask(this, view, angle);
        view.postTask(pendingTask);
    }
}
