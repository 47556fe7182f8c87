/*
 * Reads whether primary and secondary views are available for the controller's current view mode
 * and posts both flags to the image view's queue in a CosmeticsUiUpdateTask. It then calls
 * finishCheck, which runs before that queued update.
 */
package com.tencent.ttpic.module.cosmetics;

class CosmeticsPostTask
  implements Runnable
{
  final CosmeticController owner;

  CosmeticsPostTask(CosmeticController owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    boolean primaryAvailable = this.owner.viewAnimator.isPrimaryAvailable(this.owner.viewMode);
    boolean secondaryAvailable = this.owner.viewAnimator.isSecondaryAvailable(this.owner.viewMode);
    this.owner.imageView.post(new CosmeticsUiUpdateTask(this, primaryAvailable, secondaryAvailable));
    this.owner.viewAnimator.finishCheck();
  }
}
