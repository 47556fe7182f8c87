package com.tencent.ttpic.util.image;

/**
 * A picture shown in one place of the app (tag), cached apart from the same file elsewhere; the
 * signature changes when the file does.
 */
public class ImageKey {
    public final String path;
    public final String tag;
    public final String signature;

    public ImageKey(String path, String tag, String signature) {
        this.path = path;
        this.tag = tag;
        this.signature = signature;
    }

    @Override
    public String toString() {
        return tag + ":" + signature + ":" + path;
    }
}
