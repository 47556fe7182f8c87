/*
 * Turns horizontal drags on the paint view into seek bar changes, and applies or restores the
 * intensity through the editor when a gesture is cancelled or reset.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.view.MotionEvent;

import com.tencent.ttpic.module.editor.actions.TouchGestureListener;

class IntensityTouchListener implements TouchGestureListener {
    final FilterEditor editor;

    IntensityTouchListener(FilterEditor editor) {
        this.editor = editor;
    }


    private float lastX;

    @Override
    public boolean onTouchDown(MotionEvent event) {
        return false;
    }

    @Override
    public void onTouchMove(MotionEvent event) {
        // Only the X position is kept, and only from move events, so the release is measured
        // against the last move.
        lastX = event.getX();
    }

    // Horizontal drag on the photo changes the seek bar progress.
    @Override
    public boolean onTouchUp(MotionEvent event) {
        float currentX = event.getX();
        float xDiff = currentX - lastX;
        lastX = currentX;
        int progress = editor.seekBar.getProgress();
        // xDiff is cast to int before scaling. For example, 50 px on a 1000 px high view gives 50
        // * 200 / 1000 = 10 progress points, and negative drags lower the progress.
        int deltaY = (int) xDiff * 100 * 2 / editor.paintView.getHeight();
        editor.seekBar.setProgress(progress + deltaY);
        return false;
    }

    @Override
    public void onTouchCancel(MotionEvent event) {
        // A cancelled gesture commits whatever progress the seek bar now shows.
        editor.applyIntensity(editor.seekBar.getProgress());
    }

    @Override
    public void onReset() {
        // Reset puts the seek bar back to the last applied progress.
        editor.seekBar.setProgress(editor.progress);
    }
}
