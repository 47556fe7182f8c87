/*
 * Animates a photo from one normalized rectangle to another on the running thread. It moves in 20
 * equal linear steps about 10 ms apart and posts each frame through the animator. The first frame
 * also installs the photo; later frames only move the rectangle. At the end it maps the full unit
 * rectangle to the photo's fit-to-view position, posts that as the final frame with the photo, and
 * queues MoveCompleteTask. setMoveParams must be called before run.
 */
package com.tencent.ttpic.module.editor;

import android.graphics.RectF;

class PhotoMoveRunnable implements Runnable {

    RectF targetRect;
    RectF startRect;
    com.tencent.view.Photo photoPhoto;
    final PhotoViewAnimator animator;
    private final int STEPS = 20;

    PhotoMoveRunnable(PhotoViewAnimator animator) {
        this.animator = animator;
    }

    void setMoveParams(RectF from, RectF to, com.tencent.view.Photo photo) {
        startRect = from;
        targetRect = to;
        photoPhoto = photo;
    }

    @Override
    public void run() {
        // Per-step deltas; e.g. a top edge going from 0.1 to 0.5 moves 0.02 per step and reaches
        // 0.5 after step 20, up to float rounding.
        float diffTop = (targetRect.top - startRect.top) / STEPS;
        float diffBottom = (targetRect.bottom - startRect.bottom) / STEPS;
        float diffLeft = (targetRect.left - startRect.left) / STEPS;
        float diffRight = (targetRect.right - startRect.right) / STEPS;

        RectF currentRect = new RectF(startRect);
        for (int i = 0; i < STEPS; i++) {
            currentRect.top += diffTop;
            currentRect.bottom += diffBottom;
            currentRect.left += diffLeft;
            currentRect.right += diffRight;
            if (i == 0) {
                animator.postPhotoUpdate(currentRect, photoPhoto, false);
            } else {
                animator.postPhotoUpdate(currentRect, null, false);
            }

            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        RectF finalRect = new RectF();
        animator.mapRectToPhoto(
                new RectF(0.0f, 0.0f, 1.0f, 1.0f),
                finalRect,
                photoPhoto
        );
        animator.photoView.setAnimationPhoto(null);
        animator.postPhotoUpdate(finalRect, photoPhoto, true);
        animator.photoView.queueRender(
                new MoveCompleteTask(this));
    }
}
