/*
 * First link in the manual-locate guide's animation chain. When the preceding animation ends, it
 * moves the hand and the left cross by the offset from handStart to crossLeftTarget, then fades
 * the hand out. GuideSecondAnimationListener is attached to the cross's move for the next step.
 */
package com.tencent.ttpic.module.cosmetics;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

class GuideAnimationListener implements Animation.AnimationListener {
    final GuideLayoutListener owner;
    final float startX;
    final float startY;

    GuideAnimationListener(GuideLayoutListener guideLayoutListener, float startX, float startY) {
        this.owner = guideLayoutListener;
        this.startX = startX;
        this.startY = startY;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The offset runs from handStart to crossLeftTarget; for example, start (100, 100) and
        // target (150, 165) give (50, 65).
        float dX = this.owner.dialog.crossLeftTarget[0] - this.owner.dialog.handStart[0];
        float dY = this.owner.dialog.crossLeftTarget[1] - this.owner.dialog.handStart[1];
        AnimationSet moveHandAnimationSet = new AnimationSet(false);
        // The hand translates from (startX, startY) to that point plus the offset.
        TranslateAnimation handTranslateAnimation = new TranslateAnimation(this.startX, this.startX + dX, this.startY, this.startY + dY);
        handTranslateAnimation.setStartOffset(200);
        handTranslateAnimation.setDuration(500);
        moveHandAnimationSet.addAnimation(handTranslateAnimation);
        AlphaAnimation handFadeOutAlpha = new AlphaAnimation(1.0f, 0.0f);
        // The move runs from 200 to 700 ms. The fade starts at 1200 ms, so the hand rests 500 ms
        // before fading out over 300 ms.
        handFadeOutAlpha.setStartOffset(1200);
        handFadeOutAlpha.setDuration(300);
        moveHandAnimationSet.addAnimation(handFadeOutAlpha);
        this.owner.dialog.handImage.startAnimation(moveHandAnimationSet);
        // The cross moves from its own laid-out spot by the same offset, in step with the hand.
        TranslateAnimation crossTranslateAnimation = new TranslateAnimation(0.0f, dX, 0.0f, dY);
        crossTranslateAnimation.setStartOffset(200);
        crossTranslateAnimation.setDuration(500);
        this.owner.dialog.crossLeftImage.startAnimation(crossTranslateAnimation);
        // The listener is set before the next frame runs the animation, so its end still reaches
        // GuideSecondAnimationListener.
        crossTranslateAnimation.setAnimationListener(new GuideSecondAnimationListener(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
