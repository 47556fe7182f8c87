package com.micro.filter;

import android.graphics.Bitmap;

/**
 * Stand-in for the imaging engine's GL renderer (com.micro.filter.GLSLRender): shader ids and the
 * two transfers the code calls. There is no GL here, so neither moves pixels.
 */
public class GLSLRender {

    public static final int FORE_ALPHA_SHADER = 1;
    public static final int TEMPLATE_VERTEX_SHADER = 2;
    public static final int TEMPLATE_FRAGMENT_SHADER = 3;

    /** Uploads image into a texture that only a shader would read. */
    public static void nativeTextImage(QImage image, int texture) {
    }

    /** Reads the screen at (x, y) into bitmap; with no screen to read, bitmap keeps its pixels. */
    public static void nativeRenderPixelToBitmap(Bitmap bitmap, int x, int y) {
    }
}
