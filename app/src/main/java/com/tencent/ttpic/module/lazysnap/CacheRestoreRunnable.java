/*
 * Restores a saved selection. It reads cached mask bytes from the file path, passes them with the
 * crop rectangle's edges to the selection engine, and then refreshes the selection. If the read
 * returns null, nothing changes.
 */
package com.tencent.ttpic.module.lazysnap;

import android.graphics.RectF;

import com.tencent.ttpic.logic.db.CacheData;

class CacheRestoreRunnable implements Runnable {

    final LazySnapFragment fragment;
    final CacheData cacheData;
    final LazySelectionEngine engine;
    final RectF cropRect;

    CacheRestoreRunnable(LazySnapFragment fragment, CacheData cacheData, LazySelectionEngine engine, RectF cropRect) {
        this.fragment = fragment;
        this.cacheData = cacheData;
        this.engine = engine;
        this.cropRect = cropRect;
    }

    @Override
    public void run() {
        // The length argument is width times height; for example, a 640 by 480 cache asks for
        // 307200 bytes.
        byte[] data = SnapCacheUtil.readCacheData(cacheData.filePath, cacheData.width * cacheData.height);
        if (data != null) {
            engine.applyCachedMask(data, cacheData.width, cacheData.height,
                    cropRect.top, cropRect.bottom, cropRect.left, cropRect.right);
            // This runs only after the mask has been applied, so the refresh shows the restored
            // selection.
            fragment.selectHelper.updateSelection(false);
        }
    }
}
