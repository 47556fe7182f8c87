package com.tencent.ttpic.module.cosmetics;

import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * Starts the manual locate guide once its views are laid out: both crosses wait where they were
 * laid out, the hand fades in on the left one, and GuideAnimationListener takes it on from there.
 */
class GuideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ManualLocateGuideDialog dialog;

    GuideLayoutListener(ManualLocateGuideDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onGlobalLayout() {
        // Once only: the later steps lay views out again.
        dialog.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // The hand's tip starts on the left cross and comes back for the right one.
        dialog.handStart = new float[]{
                (dialog.crossLeftImage.getLeft() + dialog.crossLeftImage.getRight()) / 2f,
                (dialog.crossLeftImage.getTop() + dialog.crossLeftImage.getBottom()) / 2f};
        dialog.handAnchor = new float[]{
                (dialog.crossRightImage.getLeft() + dialog.crossRightImage.getRight()) / 2f,
                (dialog.crossRightImage.getTop() + dialog.crossRightImage.getBottom()) / 2f};
        // The hand's shift from where it was laid out to where its tip touches handStart.
        float startX = dialog.handStart[0] - dialog.handOffset[0] - dialog.handImage.getLeft();
        float startY = dialog.handStart[1] - dialog.handOffset[1] - dialog.handImage.getTop();

        AnimationSet showHand = new AnimationSet(false);
        showHand.addAnimation(new TranslateAnimation(startX, startX, startY, startY));
        showHand.addAnimation(new AlphaAnimation(0.0f, 1.0f));
        showHand.setDuration(300);
        showHand.setFillAfter(true);
        showHand.setAnimationListener(new GuideAnimationListener(this, startX, startY));
        dialog.handImage.startAnimation(showHand);
    }
}
