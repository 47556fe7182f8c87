/*
 * Maps the brush tab bar to the controller's color mode. The color tab sets it to true, the erase
 * tab sets it to false, and any other item leaves it unchanged. Confirm, cancel and tab clicks do
 * nothing, and onTabClicked always returns false.
 */
package com.tencent.ttpic.module.cosmetics;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.EditorTabBar.TabChangeListener;

class BrushTabListener implements TabChangeListener {
  final BrushController owner;

  BrushTabListener(BrushController owner) {
    this.owner = owner;
  }

  @Override
  public void onConfirm() {
  }

  @Override
  public void onCancel() {
  }

  @Override
  public boolean onTabClicked(int tabIndex) {
    return false;
  }

  @Override
  public void onTabChanged(int tabIndex, int itemId, String mode) {
    switch (itemId) {
      case R.id.cosmetics_tab_color:
        owner.setColorMode(true);
        break;
      case R.id.cosmetics_tab_erase:
        owner.setColorMode(false);
        break;
    }
  }
}
