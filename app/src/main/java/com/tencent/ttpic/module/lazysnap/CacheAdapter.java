/*
 * Adapts SimpleLruCache to String keys and FilterInfo values, so a removal reaches the typed
 * overload, which passes it unchanged to the base callback.
 */
package com.tencent.ttpic.module.lazysnap;

import com.tencent.ttpic.util.cache.SimpleLruCache;
import com.tencent.ttpic.util.resconfig.FilterInfo;

class CacheAdapter extends SimpleLruCache {
    final LazySnapController owner;

    CacheAdapter(LazySnapController owner, int maxSize) {
        super(maxSize);
        this.owner = owner;
    }

    @Override
    protected void onEntryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
        // The casts throw ClassCastException if an entry was stored with a key that is not a
        // String or a value that is not a FilterInfo.
        onEntryRemoved(evicted, (String) key, (FilterInfo) oldValue, (FilterInfo) newValue);
    }

    protected void onEntryRemoved(boolean evicted, String key, FilterInfo oldValue, FilterInfo newValue) {
        super.onEntryRemoved(evicted, key, oldValue, newValue);
    }
}
