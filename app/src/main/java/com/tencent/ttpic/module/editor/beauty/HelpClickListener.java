package com.tencent.ttpic.module.editor.beauty;

import android.view.View;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.util.GuideConfig;

/**
 * The help icon of the leg longer: its guide, every time it is asked for.
 */
class HelpClickListener implements View.OnClickListener {
    final BeautyActionPanel panel;

    HelpClickListener(BeautyActionPanel beautyActionPanel) {
        this.panel = beautyActionPanel;
    }

    @Override
    public void onClick(View v) {
        this.panel.session.listener.checkUserGuide(new GuideConfig(null,
            new int[]{R.drawable.user_guide_leg_longer1, R.drawable.user_guide_leg_longer2}));
    }
}
