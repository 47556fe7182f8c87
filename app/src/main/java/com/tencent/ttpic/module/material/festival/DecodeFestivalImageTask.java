package com.tencent.ttpic.module.material.festival;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.tencent.ttpic.module.material.festival.model.FestivalImage;

/**
 * Decodes a festival image of the pack at the given size off the main thread and shows it in its
 * view; an image that can't be read leaves the view as it is.
 */
class DecodeFestivalImageTask extends AsyncTask<Object, Void, Bitmap> {
    final FestivalResourceManager manager;
    final FestivalImage image;
    final ImageView view;
    final int width;
    final int height;

    DecodeFestivalImageTask(FestivalResourceManager manager, FestivalImage image, ImageView view, int width,
            int height) {
        this.manager = manager;
        this.image = image;
        this.view = view;
        this.width = width;
        this.height = height;
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        return manager.loadBitmapFromDir(image.path, FestivalConfig.ASSET_DIR, width, height);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
