package com.tencent.ttpic.module.editor.beauty;

import android.view.View;

import com.tencent.ttpic.common.view.HorizontalButtonView;

/**
 * The level buttons (ids 0 to 4, the preset levels): a level chosen is applied to the photo.
 */
class LevelButtonListener implements HorizontalButtonView.ButtonChangeListener {
    final BeautyPanel panel;

    LevelButtonListener(BeautyPanel beautyPanel) {
        this.panel = beautyPanel;
    }

    @Override
    public boolean onButtonChanged(int currentBtnId, int nextBtnId, View nextBtn) {
        this.panel.selectPreset(nextBtnId);
        return true;
    }

    @Override
    public void onButtonClick(View btn) {
    }
}
