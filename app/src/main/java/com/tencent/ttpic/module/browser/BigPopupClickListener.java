/*
 * Handles a tap on the enlarged preview popup: if a popup exists, it is hidden and the full
 * preview opens at the popup's selected index.
 */
package com.tencent.ttpic.module.browser;

import android.view.View;

class BigPopupClickListener
  implements View.OnClickListener
{
  final BrowserActivity browserActivity;

  BigPopupClickListener(BrowserActivity activity)
  {
    this.browserActivity = activity;
  }

  @Override
  public void onClick(View view)
  {
    if (this.browserActivity.previewPopup != null)
    {
      this.browserActivity.hideViewBigPopWindow();
      this.browserActivity.openPreviewImage(this.browserActivity.previewPopup.getSelection().index);
    }
  }
}
