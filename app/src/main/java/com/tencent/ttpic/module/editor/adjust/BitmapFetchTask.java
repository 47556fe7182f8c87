/*
 * Reads the session's current preview bitmap on whatever thread runs it, then posts a
 * BitmapApplyTask so delivery happens on the photo view's UI thread.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.graphics.Bitmap;

class BitmapFetchTask implements Runnable {

    final DoodleTool outer;

    BitmapFetchTask(DoodleTool doodleTool) {
        this.outer = doodleTool;
    }

    @Override
    public void run() {
        final Bitmap bitmap = outer.editorSession.getPreview().getBitmap();
        outer.photoView.post(new BitmapApplyTask(this, bitmap));
    }
}
