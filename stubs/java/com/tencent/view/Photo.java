package com.tencent.view;

import android.graphics.Bitmap;

/**
 * Stand-in for the imaging engine's displayed photo (com.tencent.view.Photo): its pixels are a
 * TextureFrame, a bitmap in memory.
 */
public class Photo {

    private final TextureFrame texture;

    public Photo(Bitmap bitmap) {
        texture = TextureFrame.fromBitmap(bitmap);
    }

    public int getWidth() {
        return texture.getWidth();
    }

    public int getHeight() {
        return texture.getHeight();
    }

    /** The size of the picture itself (the texture holds it at full size). */
    public int getImageWidth() {
        return texture.getWidth();
    }

    public int getImageHeight() {
        return texture.getHeight();
    }

    public int getTextureId() {
        return texture.getTextureId();
    }

    public void release() {
        texture.release();
    }
}
