package com.tencent.ttpic.module.editor.adjust;

/**
 * Runs when the panel's action has stopped: the panel no longer has an action, then finishTask,
 * if given, runs.
 */
class ActionFinishCallback implements Runnable {

    final BaseEditor outer;
    final Runnable finishTask;

    ActionFinishCallback(BaseEditor baseEditor, Runnable finishTask) {
        this.outer = baseEditor;
        this.finishTask = finishTask;
    }

    @Override
    public void run() {
        outer.actionQueue = null;
        if (finishTask != null) {
            finishTask.run();
        }
    }
}
