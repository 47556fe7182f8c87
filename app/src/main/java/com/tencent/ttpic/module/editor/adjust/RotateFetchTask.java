/*
 * Background step of the rotate bitmap load: it reads the photo layer's bitmap and posts
 * RotatePostTask to photoView to deliver it.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.graphics.Bitmap;

class RotateFetchTask implements Runnable {

    final RotateEffectPanel rotatePanel;

    RotateFetchTask(RotateEffectPanel rotateEffectPanel) {
        rotatePanel = rotateEffectPanel;
    }

    @Override
    public void run() {
        Bitmap photoBitmap = rotatePanel.editorSession.getPhotoLayer().getBitmap();
        rotatePanel.photoView.post(new RotatePostTask(this, photoBitmap));
    }
}
