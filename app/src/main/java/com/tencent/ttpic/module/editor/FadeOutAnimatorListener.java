package com.tencent.ttpic.module.editor;

import com.a.a.a;
import com.a.a.b;

/**
 * b() removes the photo view first, then reports childIndex to onChildRemoved. The other callbacks
 * do nothing.
 */
class FadeOutAnimatorListener implements b {

    final PhotoViewWrapper wrapper;
    final int childIndex;

    FadeOutAnimatorListener(PhotoViewWrapper wrapper, int index) {
        this.wrapper = wrapper;
        this.childIndex = index;
    }

    @Override
    public void a(a animation) {
    }

    @Override
    public void b(a animation) {
        wrapper.removeView(wrapper.photoView);
        wrapper.onChildRemoved(childIndex);
    }

    @Override
    public void c(a animation) {
    }

    @Override
    public void d(a animation) {
    }

}
