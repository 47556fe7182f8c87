package com.tencent.ttpic.module.editor.adjust;

import android.view.View;

import com.tencent.ttpic.common.view.HorizontalButtonView;
import com.tencent.ttpic.module.editor.actions.AdjustEffectAction;

/**
 * A cross flare preset button: its type goes to the action, which is applied again under the
 * progress dialog. Presets are refused while a render is running.
 */
class CrossflareButtonListener implements HorizontalButtonView.ButtonChangeListener {

    final CrossflarePanel panel;

    CrossflareButtonListener(CrossflarePanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean onButtonChanged(int currentBtnId, int nextBtnId, View nextBtn) {
        if (panel.isProcessing || nextBtn == null || !(nextBtn.getTag() instanceof CrossflareItem)) {
            return false;
        }
        CrossflareItem item = (CrossflareItem) nextBtn.getTag();
        AdjustEffectAction action = (AdjustEffectAction) panel.actionQueue;
        panel.selectedIndex = nextBtnId;
        panel.compareShown = true;
        action.setType(item.count);
        if (action.hasPendingChange()) {
            panel.isProcessing = true;
            panel.listener.createProgressDialog(panel.container.getHeight(), null);
            action.applyChange();
        }
        return true;
    }

    @Override
    public void onButtonClick(View btn) {
    }
}
