/*
 * Render-queue task that releases the fade sequence's fadeInPhoto at the end of a fade, if one is
 * set.
 */
package com.tencent.ttpic.module.editor;

class FadeCompleteTask implements Runnable {

    final PhotoFadeRunnable sequence;

    FadeCompleteTask(PhotoFadeRunnable sequence) {
        this.sequence = sequence;
    }

    @Override
    public void run() {
        if (sequence.fadeInPhoto != null) {
            sequence.fadeInPhoto.release();
        }
    }
}
