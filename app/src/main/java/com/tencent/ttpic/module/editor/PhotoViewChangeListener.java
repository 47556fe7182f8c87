/*
 * Receives the renderer's live viewBounds rectangle each time updateViewBounds runs, whether or
 * not the size changed.
 */
package com.tencent.ttpic.module.editor;

import android.graphics.RectF;

public interface PhotoViewChangeListener {
    void onPhotoViewChange(RectF rect);
}
