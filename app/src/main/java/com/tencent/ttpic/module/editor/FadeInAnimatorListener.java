package com.tencent.ttpic.module.editor;

import com.a.a.a;
import com.a.a.b;

/**
 * a() passes the photo view and 0 to a_2.a. b() shows the child at childIndex. c() and d() do
 * nothing.
 */
class FadeInAnimatorListener implements b {

    final PhotoViewWrapper wrapper;
    final int childIndex;

    FadeInAnimatorListener(PhotoViewWrapper wrapper, int index) {
        this.wrapper = wrapper;
        this.childIndex = index;
    }

    @Override
    public void a(a animation) {
        com.a.c.a_2.a(wrapper.photoView, 0.0F);
    }

    @Override
    public void b(a animation) {
        wrapper.showChild(childIndex);
    }

    @Override
    public void c(a animation) {
    }

    @Override
    public void d(a animation) {
    }

}
