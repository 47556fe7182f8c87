package com.microrapid.face;

/**
 * Stand-in for the face engine's rectangle (com.microrapid.face.MRect): a region in image pixels.
 */
public class MRect {

    public int x;
    public int y;
    public int width;
    public int height;

    public MRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
