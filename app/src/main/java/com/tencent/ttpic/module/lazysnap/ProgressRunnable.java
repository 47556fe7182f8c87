/*
 * Relays the engine's progress visibility to the fragment, where true shows the counted dialog and
 * false hides it.
 */
package com.tencent.ttpic.module.lazysnap;

class ProgressRunnable implements Runnable {

    final LazySnapFragment fragment;
    final boolean selected;

    ProgressRunnable(LazySnapFragment fragment, boolean selected) {
        this.fragment = fragment;
        this.selected = selected;
    }

    @Override
    public void run() {
        if (selected) {
            fragment.showProgress(fragment.maxSize, null);
        } else {
            fragment.hideProgress();
        }
    }
}
