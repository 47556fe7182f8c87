/*
 * Render-queue task that applies one alpha level to the animator's photo view; PhotoFadeRunnable
 * queues one for each step of its second loop.
 */
package com.tencent.ttpic.module.editor;

class FadeOutStepTask implements Runnable {

    final PhotoFadeRunnable sequence;
    final int alpha;

    FadeOutStepTask(PhotoFadeRunnable sequence, int alpha) {
        this.sequence = sequence;
        this.alpha = alpha;
    }

    @Override
    public void run() {
        PhotoView view = sequence.animator.photoView;
        view.setPhotoAlpha(alpha);
    }
}
