package com.tencent.ttpic.module.editor.beauty;

import android.view.View;

import com.tencent.ttpic.common.view.HorizontalButtonView;
import com.tencent.ttpic.module.editor.actions.CycleStateAction;

/**
 * The beauty filters: the chosen button's action (its tag) goes to the editor, and the strip's
 * scroll is kept for the next time it is shown.
 */
class FilterButtonListener implements HorizontalButtonView.ButtonChangeListener {
    final BeautyPanel panel;

    FilterButtonListener(BeautyPanel beautyPanel) {
        this.panel = beautyPanel;
    }

    @Override
    public boolean onButtonChanged(int currentBtnId, int nextBtnId, View nextBtn) {
        // The button sits in the strip's row of buttons, which the strip scrolls.
        this.panel.scrollX = ((View) nextBtn.getParent().getParent()).getScrollX();
        if (this.panel.listener != null) {
            this.panel.listener.setAction((CycleStateAction) nextBtn.getTag());
        }
        return true;
    }

    @Override
    public void onButtonClick(View btn) {
    }
}
