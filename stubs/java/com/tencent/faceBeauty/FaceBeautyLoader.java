package com.tencent.faceBeauty;

import android.content.Context;

/**
 * Stand-in for the face beauty engine's loader (com.tencent.faceBeauty.FaceBeautyLoader), which
 * loads its native library; the stand-in has none to load.
 */
public class FaceBeautyLoader {

    public static void init(Context context) {
    }
}
