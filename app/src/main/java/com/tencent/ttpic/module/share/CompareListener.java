package com.tencent.ttpic.module.share;

import android.graphics.Bitmap;

/**
 * Implemented by the activity that hosts CompareFragment, the before/after collage of the share
 * screen.
 */
public interface CompareListener {

    void onActivityFinished();

    /**
     * The compare collage is laid out; preview is its picture. May come on any thread.
     */
    void onCollageInitFinish(Bitmap preview);

    void onCloseBtnClick();

    /**
     * The compare picture has been written.
     */
    void onSaveCompareBmp();
}
