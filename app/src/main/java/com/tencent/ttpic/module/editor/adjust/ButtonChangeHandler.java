/*
 * Reacts to the filter button strip. A selection change applies the chosen button's filter action
 * and loads its starting intensity into the seek bar. A click on a button that is already selected
 * steps a multi-variant filter to its next variant. Both paths share the editor's state and are
 * refused while the editor is busy.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.view.View;
import android.widget.ImageView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.HorizontalButtonView;
import com.tencent.ttpic.module.editor.actions.CycleStateAction;

class ButtonChangeHandler implements HorizontalButtonView.ButtonChangeListener {

    final FilterEditor editor;

    ButtonChangeHandler(FilterEditor editor) {
        this.editor = editor;
    }

    @Override
    public boolean onButtonChanged(int currentBtnIndex, int nextBtnIndex, View currentBtn) {
        // Re-selecting the same button is not a change, so returning false here leaves everything
        // as it is.
        if (currentBtnIndex == nextBtnIndex) {
            return false;
        }
        CycleStateAction action = null;
        if (currentBtn != null) {
            action = (CycleStateAction) currentBtn.getTag();
        }
        // The new index is recorded for the current selectedIndex before the busy check, so it is
        // stored even when the change is refused below.
        editor.selectedButtons.put(editor.selectedIndex, nextBtnIndex);
        // A button with no action tag is accepted without applying anything.
        if (action == null) {
            return true;
        }
        if (editor.isProcessing) {
            return false;
        }

        editor.seekBar.setVisibility(View.VISIBLE);
        if (action.tag != null && action.tag instanceof FilterParams) {
            FilterParams params = (FilterParams)action.tag;
            // Starting intensity is a fraction and the seek bar is 0 to 100; for example 0.8f
            // gives a progress of 80.
            editor.progress = (int)(100 * params.intensity);
            editor.seekBar.setProgress(editor.progress);
            editor.filterEngine.setIntensity(params.intensity);
            editor.dataId = params.name;
        }
        editor.applyFilterAction(action);
        // The compare button is shown only on the first applied filter; compareShown also decides
        // later whether onConfirm reports.
        if (!editor.compareShown) {
            editor.listener.showCompareBtn(true, editor.compareBtnBottomPadding);
        }
        editor.compareShown = true;
        return true;
    }

    @Override
    public void onButtonClick(View currentBtnIndex) {
        CycleStateAction action = (CycleStateAction)currentBtnIndex.getTag();
        if (action != null ) {
            int nextBtnIndex = action.type;
            if (editor.isProcessing) {
                return;
            }
            // Clicking a multi-variant filter cycles to its next variant.
            if (action.hasMultipleValues()) {
                editor.seekBar.setVisibility(View.VISIBLE);
                action.advance();

                if (action.tag != null && action.tag instanceof FilterParams) {
                    FilterParams params = (FilterParams)action.tag;
                    editor.progress = (int)(100 * params.intensity);
                    editor.seekBar.setProgress(editor.progress);
                    editor.filterEngine.setIntensity(params.intensity);
                    // The report id includes the variant, for example guangyun_6 when the current
                    // value is 6.
                    editor.dataId = params.name + "_" + action.currentValue();
                }
                editor.applyFilterAction(action);
                // After advancing, the thumbnail is swapped for the new variant's image, but only
                // when that image id is positive.
                int extra = action.currentExtra();
                ImageView iv = (ImageView) currentBtnIndex.findViewById(R.id.image);
                if (iv != null && extra > 0) {
                    iv.setImageResource(extra);
                }
            }
        }
    }

}
