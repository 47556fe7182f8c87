/*
 * Handles the boolean result of loading a photo into the editor, which it reaches through the
 * owning PhotoLoadCallback. A true result turns drawing on and picks a starting state. Makeup mode
 * selects a tool. Otherwise a template from the intent is applied, or the photo fades in. It then
 * shows the action bar unless a tool or custom mode is active, tears down the effects controller
 * and may replay a guide tab click.
 */
package com.tencent.ttpic.module.editor;

import android.text.TextUtils;
import android.view.View;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.module.guide.GuideUrlUtils;

class BarAnimationListener implements BooleanCallback {

    final PhotoLoadCallback owner;

    BarAnimationListener(PhotoLoadCallback holder) {
        owner = holder;
    }

    @Override
    public void onResult(boolean flag) {
        // Sharing is allowed only after a successful load.
        owner.editor.canShare = flag;

        // In makeup mode a successful load keeps the progress dialog up; every other case
        // dismisses it here.
        if (!owner.editor.makeupMode || !flag) {
            owner.editor.dismissProgressDialog();
        }

        if (flag) {
            if (owner.editor.makeupMode) {
                owner.editor.photoView.drawEnabled = true;
                owner.editor.photoView.requestRender();
                owner.editor.effectsController.selectTool(3);
            } else {
                if (owner.editor.templateType > 0) {
                    owner.editor.applyTemplateFromIntent(owner.editor.templateType);
                } else {
                    if(!owner.editor.effectsController.hasActiveTool()) {
                        owner.editor.showEffectBarAnimation();
                    }
                    owner.editor.photoView.animateAlpha(0.0f, 1.0f, 500, null);
                    owner.editor.photoView.drawEnabled = true;
                    owner.editor.photoView.requestRender();
                }
            }
            // Makeup mode hides the action bar only while custom mode is active, and normal mode
            // only while a tool is active.
            if (!(owner.editor.makeupMode && owner.editor.effectsController.isCustomModeActive())
                    && !(!owner.editor.makeupMode && owner.editor.effectsController.hasActiveTool())) {
                owner.editor.showActionBar();
            }

            owner.editor.effectsController.onDestroy();
            owner.editor.selfPhotoFilter = null;

            // 如果是从引导而来，那么需要自动选择对应的组件
            if (!TextUtils.isEmpty(GuideUrlUtils.cachedUrl) && !owner.editor.makeupMode) {
                int tabViewId = GuideUrlUtils.getTabViewId(GuideUrlUtils.cachedUrl);
                // The cached guide URL is cleared unless it points at the filter tab without the
                // EditTabEffect suffix, in which case it stays cached.
                if (tabViewId != R.id.editor_btn_filter || GuideUrlUtils.cachedUrl.endsWith("EditTabEffect")) {
                    GuideUrlUtils.cachedUrl = "";
                }
                View tabView = owner.editor.findViewById(tabViewId);
                if (tabView != null) {
                    tabView.performClick();
                }
            }
        }
    }
}
