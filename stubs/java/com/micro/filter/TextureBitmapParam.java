package com.micro.filter;

import android.graphics.Bitmap;

/**
 * Stand-in for the imaging engine's bitmap texture uniform (com.micro.filter.TextureBitmapParam).
 */
public class TextureBitmapParam {

    public final String name;
    public final Bitmap bitmap;
    public final int textureUnit;
    public final boolean recycleAfterUse;

    public TextureBitmapParam(String name, Bitmap bitmap, int textureUnit, boolean recycleAfterUse) {
        this.name = name;
        this.bitmap = bitmap;
        this.textureUnit = textureUnit;
        this.recycleAfterUse = recycleAfterUse;
    }
}
