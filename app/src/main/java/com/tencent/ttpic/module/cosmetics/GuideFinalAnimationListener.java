/*
 * Last link in the guide's animation chain. When the right cross finishes moving, it clears the
 * hand and right-cross animations and lays the right cross out centred on crossRightTarget.
 */
package com.tencent.ttpic.module.cosmetics;

import android.view.animation.Animation;

class GuideFinalAnimationListener implements Animation.AnimationListener {
    final GuideSecondAnimationListener owner;

    GuideFinalAnimationListener(GuideSecondAnimationListener guideSecondAnimationListener) {
        this.owner = guideSecondAnimationListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clearing drops the translation. Without the layout call below, the cross would be drawn
        // back at its original place.
        this.owner.owner.owner.dialog.handImage.clearAnimation();
        this.owner.owner.owner.dialog.crossRightImage.clearAnimation();
        // The box is the target plus or minus half the view's size, with the size halved by
        // integer division. For a 40 px wide cross at x = 337, left is 317 and right is 357.
        this.owner.owner.owner.dialog.crossRightImage.layout((int) (this.owner.owner.owner.dialog.crossRightTarget[0] - ((float) (this.owner.owner.owner.dialog.crossRightImage.getWidth() / 2))), (int) (this.owner.owner.owner.dialog.crossRightTarget[1] - ((float) (this.owner.owner.owner.dialog.crossRightImage.getHeight() / 2))), (int) (this.owner.owner.owner.dialog.crossRightTarget[0] + ((float) (this.owner.owner.owner.dialog.crossRightImage.getWidth() / 2))), ((int) this.owner.owner.owner.dialog.crossRightTarget[1]) + (this.owner.owner.owner.dialog.crossRightImage.getHeight() / 2));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
