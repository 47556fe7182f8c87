/*
 * Rebuilds a collage's items from its picture list on the worker thread. It recycles and drops the
 * old bitmaps, then creates one CollageItem per non-null PicFileStruct. Next it stamps the collage
 * time, lays the collage out and reports onCollageInitFinish. fromIndex and toIndex go to
 * refreshLayout as width and height, which is how initAsync fills them.
 */
package com.tencent.ttpic.module.collage;

import com.tencent.ttpic.logic.model.PicFileStruct;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.TextureUtils;

class InitTask implements Runnable {
    final CollageManager manager;
    final CollageData data;
    final int fromIndex;
    final int toIndex;
    final CollageListener listener;

    InitTask(CollageManager manager, CollageData data, int fromIndex, int toIndex, CollageListener listener) {
        this.manager = manager;
        this.data = data;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
        this.listener = listener;
    }

    @Override
    public void run() {
        for (int i = 0; i < data.items.size(); i++) {
            // Each old bitmap is recycled before the list is cleared and the items are dropped.
            BitmapUtils.recycle(((CollageItem) data.items.get(i)).bitmap);
        }

        data.items.clear();

        CollageItem item = null;
        PicFileStruct struct;
        for (int i = 0; i < data.picList.size(); i++) {
            struct = (PicFileStruct) data.picList.get(i);
            if (struct == null) {
                continue;
            }

            String path = struct.getPath();
            item = new CollageItem();
            // index is the position in picList, so skipped nulls leave gaps, e.g. [a, null, b]
            // gives indices 0 and 2.
            item.index = i;
            item.bitmap = manager.loadBitmapFromPath(path);
            item.path = path;
            item.sourceTime = struct.getTime();
            item.timestamp = TextureUtils.getTimestamp(path);
            item.matrix = TextureUtils.getMatrix(path);
            // Width 0 marks the bitmap as unprocessed, so a later resizeItem to any nonzero size
            // reloads and processes it.
            item.width = 0;
            data.items.add(item);
        }

        //设置time
        data.time = item != null ? item.timestamp : System.currentTimeMillis();

        manager.refreshLayout(data, fromIndex, toIndex);

        if (listener != null) {
            listener.onCollageInitFinish();
        }
    }
}
