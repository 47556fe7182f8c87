package com.tencent.ttpic.module.share;

class WordAnimationListener implements com.a.a.b {

    final HintAnimationListener hintListener;

    WordAnimationListener(HintAnimationListener listener) {
        hintListener = listener;
    }

    @Override
    public void a(com.a.a.a animator) {
    }

    @Override
    public void b(com.a.a.a animator) {
        // Called at most once per attach, because callback is cleared afterwards and is also null
        // after onDetach.
        if (hintListener.fragment.callback != null) {
            hintListener.fragment.callback.onSaveWordAnimationEnd();
            hintListener.fragment.callback = null;
        }
    }

    @Override
    public void c(com.a.a.a animator) {
    }

    @Override
    public void d(com.a.a.a animator) {
    }
}
