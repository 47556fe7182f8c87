/*
 * Feeds the crossflare size and count sliders into the panel's AdjustEffectAction while dragging,
 * and applies the change on release. Each progress is scaled to 0..1, so 30 becomes 0.3, and the
 * bar's Integer tag picks the parameter.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.widget.SeekBar;

import com.tencent.ttpic.module.editor.actions.AdjustEffectAction;

class CrossflareSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final CrossflarePanel panel;

    CrossflareSeekBarListener(CrossflarePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // Nothing happens on release unless the action reports a pending change.
        if (((AdjustEffectAction) this.panel.actionQueue).hasPendingChange()) {
            // A failure to show the dialog is only logged, so the change is still applied below.
            try {
                this.panel.listener.createProgressDialog(this.panel.container.getHeight(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.panel.onSeekReset();
            ((AdjustEffectAction) this.panel.actionQueue).applyChange();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // The tag must be an Integer set by the panel. Values other than 1 and 2 are ignored.
        switch ((Integer) bar.getTag()) {
            case 1:
                ((AdjustEffectAction) this.panel.actionQueue).setSize(progress / 100f);
                break;

            case 2:
                ((AdjustEffectAction) this.panel.actionQueue).setCount(progress / 100f);
        }
    }
}
