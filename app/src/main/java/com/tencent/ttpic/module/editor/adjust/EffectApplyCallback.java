package com.tencent.ttpic.module.editor.adjust;

import android.view.ViewGroup;

import com.tencent.ttpic.util.PhaseListener;

/**
 * Exit-animation phases after apply. onRun reports the effect as done with success true.
 * onComplete dismisses any fullscreen tool, removes container from its parent and reports that the
 * animation has finished.
 */
class EffectApplyCallback implements PhaseListener {

    final BaseEditor outer;

    EffectApplyCallback(BaseEditor baseEditor) {
        this.outer = baseEditor;
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onRun() {
        outer.listener.onEffectDone(outer.effectId, true);
    }

    @Override
    public void onComplete() {
        outer.toolHelper.dismissFullscreenTool(false);
        if (outer.container != null && outer.container.getParent() instanceof ViewGroup) {
            ((ViewGroup) outer.container.getParent()).removeView(outer.container);
        }
        // From here the editor has no container until inflateBars runs again.
        outer.container = null;
        outer.listener.onEffectAnimationDone(outer.effectId);
    }
}
