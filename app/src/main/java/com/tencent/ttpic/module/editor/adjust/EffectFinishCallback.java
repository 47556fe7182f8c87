package com.tencent.ttpic.module.editor.adjust;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.module.editor.BooleanCallback;

/**
 * Render callback used by runOnPreview. Whatever the result flag, it dismisses the fullscreen tool
 * if one is in the view tree, drops the pending actionQueue, runs the optional finish task, hides
 * the progress dialog and commits the session.
 */
class EffectFinishCallback implements BooleanCallback {

    final BaseEditor outer;
    final boolean showToolbar;
    final Runnable finishTask;

    EffectFinishCallback(BaseEditor baseEditor, boolean showToolbar, Runnable finishTask) {
        this.outer = baseEditor;
        this.showToolbar = showToolbar;
        this.finishTask = finishTask;
    }

    @Override
    public void onResult(boolean result) {
        if (outer.photoView.getRootView().findViewById(R.id.fullscreen_effect_tool) != null) {
            // The dismiss flag is the inverse of showToolbar.
            outer.toolHelper.dismissFullscreenTool(!showToolbar);
        }
        outer.actionQueue = null;
        if (finishTask != null) {
            finishTask.run();
        }
        outer.listener.dismissProgressDialog();
        outer.editorSession.commit();
    }
}
