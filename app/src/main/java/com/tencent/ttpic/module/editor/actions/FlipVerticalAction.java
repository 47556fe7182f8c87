package com.tencent.ttpic.module.editor.actions;

import com.tencent.ttpic.module.editor.PhotoView;
import com.tencent.ttpic.util.action.FlipSequence;

/**
 * Flips the photo upside down, after the same ten-step nudge of the photo view as the horizontal
 * flip, along y.
 */
public class FlipVerticalAction extends EditorAction {

    public FlipVerticalAction() {
        this.undoable = false;
        this.name = "FlipVAction";
    }

    @Override
    public void onStart() {
        FlipSequence flip = new FlipSequence();
        final PhotoView view = getPhotoView();
        for (int i = 0; i < 10; i++) {
            final float deltaY = (i + 1) * 18;
            view.scheduleRunnable(new Runnable() {
                @Override
                public void run() {
                    view.moveBy(0.0F, deltaY);
                }
            });
        }
        notifyFinished();
        flip.configure(false, true);
        showResult(flip, true, true);
    }

    @Override
    public void onStop() {
    }
}
