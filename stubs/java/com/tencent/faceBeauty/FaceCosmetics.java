package com.tencent.faceBeauty;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the face engine's detection and makeup drawing, which are native code and not
 * rebuilt. Detection finds no face, so a face is always placed by hand; drawing hands back a copy
 * of the picture.
 */
public class FaceCosmetics {

    /** The faces found in the picture: none. */
    public static List<FaceParam> detectFaces(Bitmap image) {
        return new ArrayList<FaceParam>();
    }

    /** The picture with the makeup drawn on the face: its pixels unchanged. */
    public static Bitmap draw(Bitmap image, FaceParam face) {
        return image.copy(Bitmap.Config.ARGB_8888, true);
    }
}
