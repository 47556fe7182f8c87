/*
 * Runs a two-phase alpha fade on the calling thread. It queues one alpha step about every 10 ms
 * onto the photo view and swaps the animation photo between the phases. animator.isAnimating is
 * the shared run flag: it is set at the start and cleared at the end, and clearing it from
 * elsewhere ends either loop early.
 */
package com.tencent.ttpic.module.editor;

class PhotoFadeRunnable implements Runnable {

    com.tencent.view.Photo fadeInPhoto;
    final PhotoViewAnimator animator;
    com.tencent.view.Photo fadeOutPhoto;

    PhotoFadeRunnable(PhotoViewAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void run() {
        animator.isAnimating = true;
        int step = 255;
        // Steps go 255, 245 … 135, thirteen in all; 125 fails the test, so 127 itself is not sent.
        while (step >= 127
                && animator.isAnimating) {
            animator.photoView.queueEvent(
                    new FadeInStepTask(this, step));
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            step -= 10;
        }

        animator.photoView.setAnimationPhoto(fadeOutPhoto);

        step = 127;
        // Rises from 127 by 10 up to 247, thirteen steps; 255 itself is never queued.
        while (step < 255
                && animator.isAnimating) {
            animator.photoView.queueEvent(
                    new FadeOutStepTask(this, step));
            try {
                Thread.sleep(10L);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
            step += 10;
        }

        animator.photoView.setAnimationPhoto(null);

        if (fadeInPhoto != null) {
            animator.photoView.queueEvent(
                    new FadeCompleteTask(this));
        }
        animator.isAnimating = false;
    }
}
