package com.tencent.ttpic.module.editor.adjust;

import android.view.View;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.util.GuideConfig;

/**
 * The bokeh panel's help button: shows the painting guide again, even when it was seen.
 */
class PanelHelpClickListener implements View.OnClickListener {

    final BokehEditPanel panel;

    PanelHelpClickListener(BokehEditPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        panel.listener.checkUserGuide(new GuideConfig(null, new int[]{R.drawable.user_guide_paint1, R.drawable.user_guide_paint2}));
    }
}
