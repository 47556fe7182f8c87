package com.tencent.ttpic.logic.manager;

/**
 * Before Android 4.0 the only memory warning is onLowMemory: it trims the caches completely.
 */
class LegacyMemoryCallback implements Releasable {
    final ImageCacheManager owner;

    LegacyMemoryCallback(ImageCacheManager manager) {
        owner = manager;
    }

    @Override
    public void release() {
        owner.handler.sendEmptyMessage(ImageCacheManager.TrimLevel.COMPLETE);
        owner.dispatchTrimLevel(ImageCacheManager.TrimLevel.COMPLETE);
    }
}
