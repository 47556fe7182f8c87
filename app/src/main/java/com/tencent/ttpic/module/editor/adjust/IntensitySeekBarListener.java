/*
 * Passes the slider to FilterEditor in two steps. While dragging, user changes go to
 * updateIntensity; when the finger lifts, the final value goes to applyIntensity.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.widget.SeekBar;

/**
 * The filter intensity slider: dragging previews fast filters, letting go applies the value.
 */
class IntensitySeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final FilterEditor editor;

    IntensitySeekBarListener(FilterEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made from code are skipped, so setting the slider's progress does not trigger a
        // preview.
        if (fromUser) {
            editor.updateIntensity(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        editor.applyIntensity(seekBar.getProgress());
    }
}
