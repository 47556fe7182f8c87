package com.tencent.ttpic.util;

import android.net.Uri;

/**
 * An OnSaveListener for callers that only want the saved file's path; it is told only when the
 * picture was saved (a picture the media store did not take is saved all the same).
 */
public abstract class BitmapSaveListener implements OnSaveListener {

    public abstract void onSaved(String path);

    @Override
    public void onStart() {
    }

    @Override
    public void onFinished(String path, Uri sourceUri, Uri resultUri, int resultCode) {
        if (path != null) {
            onSaved(path);
        }
    }
}
