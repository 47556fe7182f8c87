/*
 * Runnable that CosmeticsLoadingDialog posts after its first animation's total duration; it swaps
 * in the second frame animation and starts it.
 */
package com.tencent.ttpic.module.cosmetics;

class LoadingAnimationStarter implements Runnable {
    final CosmeticsLoadingDialog owner;

    LoadingAnimationStarter(CosmeticsLoadingDialog cosmeticsLoadingDialog) {
        this.owner = cosmeticsLoadingDialog;
    }

    @Override
    public void run() {
        this.owner.loadingImage.setImageDrawable(this.owner.secondAnimation);
        this.owner.secondAnimation.start();
    }
}
