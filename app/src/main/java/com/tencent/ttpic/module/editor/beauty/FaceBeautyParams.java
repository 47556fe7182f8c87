/*
 * Wraps one FaceBeautyConfig; copying and equality both go to it, so two params are equal exactly
 * when their configs are.
 */
package com.tencent.ttpic.module.editor.beauty;

import com.tencent.faceBeauty.FaceBeautyConfig;

public class FaceBeautyParams {
    public FaceBeautyConfig faceBeautyConfig = new FaceBeautyConfig();

    public void copyFrom(FaceBeautyParams that) {
        this.faceBeautyConfig.copyFrom(that.faceBeautyConfig);
    }

    @Override
    public boolean equals(Object o) {
        // Anything else, null included, is unequal.
        if (o instanceof FaceBeautyParams) {
            return this.faceBeautyConfig.equals(((FaceBeautyParams) o).faceBeautyConfig);
        }
        return false;
    }
}
