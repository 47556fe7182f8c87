/*
 * Rebuilds a collage after its layout changes. On the worker thread it clears every item's
 * rotation and size, lays the collage out again and tells the listener. fromIndex and toIndex
 * reach refreshLayout as its width and height, and changeAsync fills them with a width and height.
 */
package com.tencent.ttpic.module.collage;

class ChangeTask implements Runnable {
    final CollageManager manager;
    final CollageData data;
    final int fromIndex;
    final int toIndex;
    final CollageListener listener;

    ChangeTask(CollageManager manager, CollageData data, int fromIndex, int toIndex, CollageListener listener) {
        this.manager = manager;
        this.data = data;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
        this.listener = listener;
    }

    @Override
    public void run() {
        for (int i = 0; i < data.items.size(); i++) {
            ((CollageItem) data.items.get(i)).rotation = 0;
            // Resizing to 0x0 reloads the item's picture from its path without processing,
            // synchronously because checkExists is true. An item already at 0x0 is skipped and
            // keeps its bitmap.
            manager.resizeItem(data, i, 0, 0, true, null);
        }

        manager.refreshLayout(data, fromIndex, toIndex);

        if (listener != null) {
            listener.onCollageChangeFinish();
        }
    }
}
