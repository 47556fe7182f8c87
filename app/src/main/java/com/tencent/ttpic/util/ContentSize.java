package com.tencent.ttpic.util;

/**
 * A width and height in pixels.
 */
public class ContentSize {

    public int width;
    public int height;

    public ContentSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
