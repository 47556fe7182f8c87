package com.tencent.ttpic.module.share;

/**
 * From b it starts a second chain on hintIcon with the same duration, passing
 * WordAnimationListener.
 */
class HintAnimationListener implements com.a.a.b {

    final ShareFragment fragment;

    HintAnimationListener(ShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(com.a.a.a animator) {
    }

    @Override
    public void b(com.a.a.a animator) {
        com.a.c.c.a(fragment.hintIcon).a(fragment.animTime).d(1f).e(1f)
                .a(new WordAnimationListener(this)).a();
    }

    @Override
    public void c(com.a.a.a animator) {
    }

    @Override
    public void d(com.a.a.a animator) {
    }
}
