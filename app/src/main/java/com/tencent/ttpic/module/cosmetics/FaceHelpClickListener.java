/*
 * Help button handler that shows the guide for the module's viewMode. Mode 99 gets the eye and
 * mouth pages, mode 1 the mouth page, and modes 3, 4 and 6 the eye page; other modes show nothing.
 * Unlike showUserGuideOnce, these calls show the guide whatever the stored preference is.
 */
package com.tencent.ttpic.module.cosmetics;

import android.view.View;

import com.lucilepoole.fashionmakeupstudio.R;

class FaceHelpClickListener implements View.OnClickListener {
  final CosmeticsFaceModule owner;

  FaceHelpClickListener(CosmeticsFaceModule owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    switch (owner.viewMode) {
      case 99:
        owner.showUserGuide(new int[]{
            R.drawable.cos_adjust_guide_eye,
            R.drawable.cos_adjust_guide_mouth
        }, "prefs_user_guide_cosmetics_adjust");
        break;
      case 1:
        owner.showUserGuide(new int[]{
            R.drawable.cos_adjust_guide_mouth
        }, "prefs_user_guide_cosmetics_adjust_mouse");
        break;
      case 3:
      case 4:
      case 6:
        owner.showUserGuide(new int[]{
            R.drawable.cos_adjust_guide_eye
        }, "prefs_user_guide_cosmetics_adjust_eyes");
        break;
    }
  }
}
