/*
 * Phase listener for switching editor tabs. onPrepare shifts the photo wrapper up by the editor's
 * topMargin, with an animation on Honeycomb or later and by changing layout margins before that.
 * onRun hides the action bar. onComplete decides whether the wrapper is resized for the tab, then
 * resets the effects controller's switching state for it.
 */
package com.tencent.ttpic.module.editor;

import android.view.View;
import android.widget.RelativeLayout;

import com.lucilepoole.fashionmakeupstudio.R;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.tencent.ttpic.util.AnimConfig;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.PhaseListener;

class TabBarCallback implements PhaseListener {

    final PhotoEditor editor;
    final int tabId;

    TabBarCallback(PhotoEditor editor, int tabId) {
        this.editor = editor;
        this.tabId = tabId;
    }

    @Override
    public void onPrepare() {
        if (AppUtils.isHoneycombOrLater()) {
            ViewPropertyAnimator.animate(editor.photoViewWrapper)
                    .setDuration(AnimConfig.duration)
                    .setInterpolator(AnimConfig.interpolator)
                    .translationY(-editor.topMargin)
                    .start();
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editor.photoViewWrapper
                    .getLayoutParams();
            // Shifts both margins by the same amount, moving the wrapper up as the animated path
            // does.
            params.topMargin -= editor.topMargin;
            params.bottomMargin += editor.topMargin;
            editor.photoViewWrapper.setLayoutParams(params);
        }
    }

    @Override
    public void onRun() {
        editor.hideActionBar();
    }

    @Override
    public void onComplete() {
        View tabBar = editor.findViewById(R.id.editor_tab_bar);
        if (tabBar != null) {
            tabBar.getHeight();
        }
        
        boolean needResize = false;
        // Blur and crossflare tabs resize the wrapper; adjust, filter and any other tab do not.
        switch (tabId) {
        	case 3:
        	case R.id.editor_btn_blur:
        	case R.id.editor_btn_crossflare:
                needResize = true;
                break;
            case R.id.editor_btn_adjust:
            case R.id.editor_btn_filter:
                needResize = false;
                break;
            default:
                needResize = false;
                break;
        }

        // tabId 3 skips the layout update but still resets the switching state.
        if (tabId != 3) {
            editor.photoViewWrapper.updateLayout(needResize, 0);
        }

        editor.effectsController.resetSwitching(tabId);
    }
}
