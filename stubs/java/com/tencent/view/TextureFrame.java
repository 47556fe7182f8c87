package com.tencent.view;

import android.graphics.Bitmap;
import android.util.SparseArray;

/**
 * Stand-in for the imaging engine's GL texture (com.tencent.view.TextureFrame). There is no GL
 * here: a texture is a bitmap in memory, found by its id.
 */
public class TextureFrame {

    private static final SparseArray<TextureFrame> textures = new SparseArray<TextureFrame>();
    private static int lastId;

    /** The texture's pixels. */
    public final Bitmap bitmap;
    private final int textureId;

    private TextureFrame(Bitmap bitmap) {
        this.bitmap = bitmap;
        synchronized (textures) {
            textureId = ++lastId;
            textures.put(textureId, this);
        }
    }

    public static TextureFrame create(int width, int height) {
        return new TextureFrame(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    public static TextureFrame fromBitmap(Bitmap bitmap) {
        return new TextureFrame(bitmap.copy(Bitmap.Config.ARGB_8888, true));
    }

    /** The texture with this id, or null once it was released or never made. */
    public static TextureFrame get(int textureId) {
        synchronized (textures) {
            return textures.get(textureId);
        }
    }

    public int getTextureId() {
        return textureId;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    /** A copy of the pixels, which outlives release(). */
    public Bitmap toBitmap() {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public void release() {
        synchronized (textures) {
            textures.remove(textureId);
        }
        bitmap.recycle();
    }
}
