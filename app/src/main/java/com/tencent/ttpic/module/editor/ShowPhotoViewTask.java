/*
 * Runnable that asks the PhotoViewWrapper to show the child at a fixed index when it runs.
 */
package com.tencent.ttpic.module.editor;

class ShowPhotoViewTask implements Runnable {

    final PhotoViewWrapper wrapper;
    final int index;

    ShowPhotoViewTask(PhotoViewWrapper wrapper, int i) {
        this.wrapper = wrapper;
        index = i;
    }

    @Override
    public void run() {
        wrapper.showChild(index);
    }
}
