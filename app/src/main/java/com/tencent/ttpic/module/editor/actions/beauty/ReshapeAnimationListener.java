/*
 * Handles the fade of the pre-warp copy. When the fade starts, the copy is shown, the listener is
 * reset and the warped image is displayed. When it ends, the animation is cleared, the copy's
 * bitmap released and the view hidden.
 */
package com.tencent.ttpic.module.editor.actions.beauty;

import android.view.View;
import android.view.animation.Animation;

class ReshapeAnimationListener implements Animation.AnimationListener {

    final ReshapeListener owner;

    ReshapeAnimationListener(ReshapeListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        owner.owner.preview.setVisibility(View.VISIBLE);
        if (owner.owner.listener != null) {
            owner.owner.listener.onReset();
        }
        owner.owner.showResult(owner.owner.imageState, true, true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.owner.preview.clearAnimation();
        owner.owner.preview.releaseBitmap();
        owner.owner.preview.setVisibility(View.INVISIBLE);
    }

}
