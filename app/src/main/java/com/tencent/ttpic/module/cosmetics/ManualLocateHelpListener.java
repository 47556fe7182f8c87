/*
 * Help button handler for manual locate. It shows the guide dialog on every click, whatever the
 * preference says.
 */
package com.tencent.ttpic.module.cosmetics;

import android.view.View;

class ManualLocateHelpListener implements View.OnClickListener {
  final ManualLocateModule owner;

  ManualLocateHelpListener(ManualLocateModule owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    owner.showManualLocateGuide();
  }
}
