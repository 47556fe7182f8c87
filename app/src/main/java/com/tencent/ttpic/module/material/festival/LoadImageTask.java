package com.tencent.ttpic.module.material.festival;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Decodes an image file (a path or assets://) at the given size off the main thread and shows it
 * in its view; an image that can't be read leaves the view as it is.
 */
class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {
    final FestivalResourceManager manager;
    final String path;
    final ImageView view;
    final int width;
    final int height;

    LoadImageTask(FestivalResourceManager manager, String path, ImageView view, int width, int height) {
        this.manager = manager;
        this.path = path;
        this.view = view;
        this.width = width;
        this.height = height;
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        return manager.loadBitmap(path, width, height);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
