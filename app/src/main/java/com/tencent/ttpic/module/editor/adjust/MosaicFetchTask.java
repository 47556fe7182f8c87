/*
 * Background step of the mosaic bitmap load: it reads the photo layer's bitmap, then posts
 * MosaicPostTask to photoView to deliver it.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.graphics.Bitmap;

class MosaicFetchTask implements Runnable {

    final MosaicEffectPanel mosaicPanel;

    MosaicFetchTask(MosaicEffectPanel mosaicEffectPanel) {
        mosaicPanel = mosaicEffectPanel;
    }

    @Override
    public void run() {
        Bitmap photoBitmap = mosaicPanel.editorSession.getPhotoLayer().getBitmap();
        mosaicPanel.photoView.post(new MosaicPostTask(this, photoBitmap));
    }
}
