/*
 * Queued by PhotoViewAnimator.postPhotoUpdate onto the photo view's render queue, it installs an
 * optional new photo and then redraws the photo within a rectangle.
 */
package com.tencent.ttpic.module.editor;

import android.graphics.RectF;

import com.tencent.view.Photo;

class AnimationEndTask implements Runnable {

    final Photo photo;
    final PhotoViewAnimator animator;
    final boolean showPhoto;
    final RectF rect;

    AnimationEndTask(PhotoViewAnimator animator, Photo photo, boolean show, RectF region) {
        this.animator = animator;
        this.photo = photo;
        showPhoto = show;
        rect = region;
    }

    @Override
    public void run() {
        // A null photo means only the rectangle moves.
        if(photo != null) {
            animator.photoView.applyAnimationPhoto(photo, showPhoto);
        }

        animator.photoView.drawPhotoRect(rect);
    }
}
