/*
 * Final step of a photo move: on the render queue it installs the moved photo as current, with the
 * updated flag set.
 */
package com.tencent.ttpic.module.editor;

class MoveCompleteTask implements Runnable {

    final PhotoMoveRunnable move;

    MoveCompleteTask(PhotoMoveRunnable move) {
        this.move = move;
    }

    @Override
    public void run() {
        move.animator.photoView.applyAnimationPhoto(move.photoPhoto, true);
    }
}
