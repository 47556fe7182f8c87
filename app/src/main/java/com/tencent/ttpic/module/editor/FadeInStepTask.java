/*
 * Render-queue task that sets one alpha value on the animator's photo view; PhotoFadeRunnable's
 * first loop queues one per step.
 */
package com.tencent.ttpic.module.editor;

class FadeInStepTask implements Runnable {

    final PhotoFadeRunnable sequence;
    final int alpha;

    FadeInStepTask(PhotoFadeRunnable sequence, int alpha) {
        this.sequence = sequence;
        this.alpha = alpha;
    }

    @Override
    public void run() {
        PhotoView view = sequence.animator.photoView;
        view.setPhotoAlpha(alpha);
    }
}
