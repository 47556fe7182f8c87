package com.tencent.ttpic.util;

import android.net.Uri;

/**
 * An OnSaveListener for callers that only want the saved file's path; it is told only when the
 * picture was saved.
 */
public abstract class BitmapSaveListener implements OnSaveListener {

    public abstract void onSaved(String path);

    @Override
    public void onStart() {
    }

    @Override
    public void onFinished(String path, Uri sourceUri, Uri resultUri, int resultCode) {
        if (resultCode == BitmapUtils.SAVE_OK) {
            onSaved(path);
        }
    }
}
