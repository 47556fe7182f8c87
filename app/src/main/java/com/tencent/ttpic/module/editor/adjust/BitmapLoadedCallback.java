/*
 * Bitmap callback that installs each bitmap it receives as the doodle action's source bitmap,
 * replacing whatever source it had.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.graphics.Bitmap;

class BitmapLoadedCallback implements com.tencent.ttpic.module.editor.BitmapCallback {

    final DoodleTool outer;

    BitmapLoadedCallback(DoodleTool doodleTool) {
        this.outer = doodleTool;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        outer.doodleAction.setSourceBitmap(bitmap);
    }
}
