/*
 * Middle link of the guide's animation chain. After the left cross has moved, it clears the hand
 * and left-cross animations and lays both views out where the move left them. It then fades the
 * hand back in and moves the hand and the right cross together by the offset from handAnchor to
 * crossRightTarget. GuideFinalAnimationListener is chained to the right cross's move.
 */
package com.tencent.ttpic.module.cosmetics;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

class GuideSecondAnimationListener implements Animation.AnimationListener {
    final GuideAnimationListener owner;

    GuideSecondAnimationListener(GuideAnimationListener guideAnimationListener) {
        this.owner = guideAnimationListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.owner.owner.dialog.handImage.clearAnimation();
        // The hand is placed with its top-left at handAnchor minus handOffset, keeping its size.
        // Both arrays must be non-null here.
        this.owner.owner.dialog.handImage.layout((int) (this.owner.owner.dialog.handAnchor[0] - this.owner.owner.dialog.handOffset[0]), (int) (this.owner.owner.dialog.handAnchor[1] - this.owner.owner.dialog.handOffset[1]), ((int) (this.owner.owner.dialog.handAnchor[0] - this.owner.owner.dialog.handOffset[0])) + this.owner.owner.dialog.handImage.getWidth(), ((int) (this.owner.owner.dialog.handAnchor[1] - this.owner.owner.dialog.handOffset[1])) + this.owner.owner.dialog.handImage.getHeight());
        this.owner.owner.dialog.crossLeftImage.clearAnimation();
        // The left cross is centred on crossLeftTarget, so it stays at the end of its move once
        // its animation is cleared.
        this.owner.owner.dialog.crossLeftImage.layout((int) (this.owner.owner.dialog.crossLeftTarget[0] - ((float) (this.owner.owner.dialog.crossLeftImage.getWidth() / 2))), (int) (this.owner.owner.dialog.crossLeftTarget[1] - ((float) (this.owner.owner.dialog.crossLeftImage.getHeight() / 2))), (int) (this.owner.owner.dialog.crossLeftTarget[0] + ((float) (this.owner.owner.dialog.crossLeftImage.getWidth() / 2))), ((int) this.owner.owner.dialog.crossLeftTarget[1]) + (this.owner.owner.dialog.crossLeftImage.getHeight() / 2));
        AnimationSet moveHandAnimationSet = new AnimationSet(false);
        AlphaAnimation handFadeInAlpha = new AlphaAnimation(0.0f, 1.0f);
        // The fade-in runs from 1100 to 1400 ms, and the move from 1400 to 1900 ms, so the hand is
        // fully visible before it moves.
        handFadeInAlpha.setStartOffset(1100);
        handFadeInAlpha.setDuration(300);
        moveHandAnimationSet.addAnimation(handFadeInAlpha);
        // The offset is from handAnchor to crossRightTarget; for example, an anchor of (200, 150)
        // and a target of (337, 138) give (137, -12). The cross applies the same offset from its
        // own laid-out spot.
        float dX = this.owner.owner.dialog.crossRightTarget[0] - this.owner.owner.dialog.handAnchor[0];
        float dY = this.owner.owner.dialog.crossRightTarget[1] - this.owner.owner.dialog.handAnchor[1];
        TranslateAnimation handTranslateAnimation = new TranslateAnimation(0.0f, dX, 0.0f, dY);
        handTranslateAnimation.setStartOffset(1400);
        handTranslateAnimation.setDuration(500);
        moveHandAnimationSet.addAnimation(handTranslateAnimation);
        this.owner.owner.dialog.handImage.startAnimation(moveHandAnimationSet);
        TranslateAnimation crossTranslateAnimation = new TranslateAnimation(0.0f, dX, 0.0f, dY);
        crossTranslateAnimation.setStartOffset(1400);
        crossTranslateAnimation.setDuration(500);
        // The listener is attached before startAnimation, so the final step runs when this move
        // ends.
        crossTranslateAnimation.setAnimationListener(new GuideFinalAnimationListener(this));
        this.owner.owner.dialog.crossRightImage.startAnimation(crossTranslateAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
