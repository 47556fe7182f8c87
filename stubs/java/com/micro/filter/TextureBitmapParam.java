package com.micro.filter;

import android.graphics.Bitmap;

/**
 * Stand-in for the imaging engine's bitmap texture uniform (com.micro.filter.TextureBitmapParam).
 * The stand-in filters run no shader, so nothing reads it.
 */
public class TextureBitmapParam {

    public TextureBitmapParam(String name, Bitmap bitmap, int textureUnit, boolean recycleAfterUse) {
    }
}
