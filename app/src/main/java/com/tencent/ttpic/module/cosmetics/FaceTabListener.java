/*
 * Turns the chosen tab into the face module's feature index. Lips sets 2 and shows the mouth guide
 * once, left eye sets 0, and right eye sets 1. After every change, including items that leave the
 * index unchanged, the view zooms onto the feature with animation.
 */
package com.tencent.ttpic.module.cosmetics;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.EditorTabBar.TabChangeListener;

class FaceTabListener implements TabChangeListener {
  final CosmeticsFaceModule owner;

  FaceTabListener(CosmeticsFaceModule owner) {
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
      case R.id.cosmetics_tab_lips:
        owner.tabIndex = 2;
        owner.showUserGuideOnce(new int[]{
            R.drawable.cos_adjust_guide_mouth
        }, "prefs_user_guide_cosmetics_adjust_mouse");
        break;
      case R.id.cosmetics_tab_lefteye:
        owner.tabIndex = 0;
        break;
      case R.id.cosmetics_tab_righteye:
        owner.tabIndex = 1;
        break;
    }
    owner.focusOnTab(true);
  }
}
