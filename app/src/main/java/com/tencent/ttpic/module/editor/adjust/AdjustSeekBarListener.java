/*
 * Collects the adjust sliders as fractions and applies them to the image when the finger lifts.
 * onProgressChanged stores the value for the bar that moved, sets the panel's compare state and
 * refreshes the tooltip. onStartTrackingTouch and onStopTrackingTouch show and hide that tooltip.
 * On release, the values go to one of two sets of actions, each attached to the panel's editor
 * session. The lighten, colour and temperature actions get them together when the colour or
 * lighten view is visible; the sharpen action gets them alone when the sharpen view is visible.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.view.View;
import android.widget.SeekBar;

import com.lucilepoole.fashionmakeupstudio.R;

class AdjustSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    /**
     * Each value is progress divided by 100, so it lies in 0..1, and 0.5 matches slider position
     * 50, the centre of the centred sliders.
     */
    private float brightness;
    private float contrast;
    private float saturation;
    private float lighten;
    private float sharpen;
    private float colorTemperature;
    private float tint;
    final AdjustEditor panel;

    AdjustSeekBarListener(AdjustEditor panel) {
        this.panel = panel;
        this.brightness = 0.5F;
        this.contrast = 0.5F;
        this.saturation = 0.5F;
        this.lighten = 0.5F;
        // Sharpen starts at 0, in line with its one-sided 0..100 range, while the centred values
        // start at their midpoint.
        this.sharpen = 0.0F;
        this.colorTemperature = 0.5F;
        this.tint = 0.5F;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        switch (bar.getId()) {
            case R.id.seekbar_lighten:
                // For example, progress 75 is stored as 0.75.
                this.lighten = progress / 100f;
                break;
            case R.id.seekbar_brightness:
                this.brightness = progress / 100f;
                break;
            case R.id.seekbar_contrast:
                this.contrast = progress / 100f;
                break;
            case R.id.seekbar_sauration:
                this.saturation = progress / 100f;
                break;
            case R.id.seekbar_color_temperature:
                this.colorTemperature = progress / 100f;
                break;
            case R.id.seekbar_sharpen:
                this.sharpen = progress / 100f;
            default:
                break;
        }
        // The compare button is requested only on the first change. compareShown then stays true,
        // so later moves skip the call.
        if (!this.panel.compareShown) {
            this.panel.listener.showCompareBtn(true, 0);
        }
        this.panel.compareShown = true;
        // sharpen ranges 0..100, the other sliders are centred at 50 and shown as -100..100
        if (this.panel.tabBar.getCurTabId() == R.id.adjust_sharpen) {
            this.panel.updateTooltip(bar, progress);
        } else {
            // Worked values: progress 50 shows 0, progress 0 shows -100 and progress 100 shows
            // 100.
            this.panel.updateTooltip(bar, (progress - 50) * 2);
        }

    }

    public void reset() {
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        if (this.panel.tooltipView != null) {
            this.panel.tooltipView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (this.panel.tooltipView != null) {
            this.panel.tooltipView.setVisibility(View.GONE);
        }
        // Lighten, colour and temperature are reattached together. Releasing any one of these
        // sliders therefore reapplies the current values of all the others too.
        if (this.panel.colorView.getVisibility() == View.VISIBLE
                || this.panel.lightenView.getVisibility() == View.VISIBLE) {
            this.panel.lightenAction.setLighten(this.lighten);
            this.panel.lightenAction.attach(this.panel.editorSession, this.panel.toolHelper);
            this.panel.colorAction.setParams(this.brightness, this.contrast, this.saturation);
            this.panel.colorAction.attach(this.panel.editorSession, this.panel.toolHelper);
            this.panel.temperatureAction.setParams(this.colorTemperature, this.tint);
            this.panel.temperatureAction.attach(this.panel.editorSession, this.panel.toolHelper);
        } else if (this.panel.sharpenView.getVisibility() == View.VISIBLE) {
            this.panel.sharpenAction.setSharpen(this.sharpen);
            this.panel.sharpenAction.attach(this.panel.editorSession, this.panel.toolHelper);
        }
        // Runs after either branch, and also when no view was visible and nothing was attached.
        this.panel.listener.onEffectActionClick();
    }

}
