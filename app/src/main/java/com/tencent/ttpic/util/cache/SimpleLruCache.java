package com.tencent.ttpic.util.cache;

import android.util.LruCache;

/**
 * A count-bounded LRU map. Subclasses hear of entries leaving through onEntryRemoved.
 */
public class SimpleLruCache extends LruCache<Object, Object> {

    public SimpleLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected final void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
        onEntryRemoved(evicted, key, oldValue, newValue);
    }

    /**
     * An entry was evicted (evicted true) or replaced or removed; nothing by default.
     */
    protected void onEntryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
    }
}
