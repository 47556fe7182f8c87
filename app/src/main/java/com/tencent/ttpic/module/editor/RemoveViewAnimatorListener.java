package com.tencent.ttpic.module.editor;

import com.a.a.a;
import com.a.a.b;

/**
 * Matches FadeOutAnimatorListener's b() except that onChildRemoved is never called.
 */
class RemoveViewAnimatorListener implements b {

    final PhotoViewWrapper wrapper;

    RemoveViewAnimatorListener(PhotoViewWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void a(a animation) {
    }

    @Override
    public void b(a animation) {
        wrapper.removeView(wrapper.photoView);
    }

    @Override
    public void c(a animation) {
    }

    @Override
    public void d(a animation) {
    }

}
