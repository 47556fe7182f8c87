package com.tencent.ttpic.module.lazysnap;

import android.graphics.RectF;

import com.tencent.ttpic.logic.db.CacheData;

/**
 * The screen that holds the cut-out's select page: it hears the undo state and knows which part of
 * the original photo is being cut out and what selection was cached for that photo.
 */
public interface LazySnapHost {

    void updateUndoAndRedo(boolean canUndo, boolean canRedo);

    /** The part of the original photo in the picture, as fractions of its size, or null. */
    RectF getCropRect();

    /** The selection cached for the original photo, or null. */
    CacheData getCacheData();
}
