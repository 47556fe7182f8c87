package com.tencent.ttpic.module.editor.beauty;

import android.widget.SeekBar;

/**
 * The strength bar of the leg longer: on release, the band between the lines is stretched by the
 * part of the bar chosen, as one step of the tool; the bar's undo and redo then follow the tool.
 */
class SpringSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final BeautyActionPanel panel;

    SpringSeekBarListener(BeautyActionPanel beautyActionPanel) {
        this.panel = beautyActionPanel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.panel.listener != null && seekBar.getProgress() > 0) {
            this.panel.listener.setStrokeWidth(seekBar.getProgress() / (float) seekBar.getMax());
            this.panel.session.onReset();
        }
    }
}
