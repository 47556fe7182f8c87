/*
 * When the dialog this listener is attached to is dismissed, the shared ImageCacheManager releases
 * its screen cache.
 */
package com.tencent.ttpic.module.browser;

import android.content.DialogInterface;

import com.tencent.ttpic.logic.manager.ImageCacheManager;

class DismissListener
implements DialogInterface.OnDismissListener
{
  final BrowserActivity browserActivity;

  DismissListener(BrowserActivity activity)
  {
    this.browserActivity = activity;
  }

  @Override
  public void onDismiss(DialogInterface dialog)
  {
    ImageCacheManager.getInstance().releaseScreenCache();
  }
}
