package com.tencent.ttpic.module.editor.beauty;

/**
 * Runs onFinish only when b fires, and onFinish must be non-null.
 */
class RunOnFinishListener implements com.a.a.b {
    final BeautyPanel panel;
    final Runnable onFinish;

    RunOnFinishListener(BeautyPanel beautyPanel, Runnable runnable) {
        this.panel = beautyPanel;
        this.onFinish = runnable;
    }

    @Override
    public void a(com.a.a.a animator) {
    }

    @Override
    public void b(com.a.a.a animator) {
        this.onFinish.run();
    }

    @Override
    public void d(com.a.a.a animator) {
    }

    @Override
    public void c(com.a.a.a animator) {
    }
}
