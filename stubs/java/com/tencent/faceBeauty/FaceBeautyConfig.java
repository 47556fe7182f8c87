package com.tencent.faceBeauty;

/**
 * Stand-in for the face beauty engine's settings (com.tencent.faceBeauty.FaceBeautyConfig): the
 * strengths and switches of one beauty pass.
 */
public class FaceBeautyConfig {

    public boolean enabled;
    public boolean useCustom;
    public int mode;
    public int slimLevel;
    public double whiten;
    public double smooth;
    public double slimFace;
    public double spot;
    public double eyeBag;
    public double eyeLighter;
    public double eyeEnlarger;
    public double defaultRatio;
    public double baseValue;
    public double extraValue;

    public void copyFrom(FaceBeautyConfig that) {
        enabled = that.enabled;
        useCustom = that.useCustom;
        mode = that.mode;
        slimLevel = that.slimLevel;
        whiten = that.whiten;
        smooth = that.smooth;
        slimFace = that.slimFace;
        spot = that.spot;
        eyeBag = that.eyeBag;
        eyeLighter = that.eyeLighter;
        eyeEnlarger = that.eyeEnlarger;
        defaultRatio = that.defaultRatio;
        baseValue = that.baseValue;
        extraValue = that.extraValue;
    }

    private double[] values() {
        return new double[] {enabled ? 1 : 0, useCustom ? 1 : 0, mode, slimLevel, whiten, smooth, slimFace,
                spot, eyeBag, eyeLighter, eyeEnlarger, defaultRatio, baseValue, extraValue};
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FaceBeautyConfig && java.util.Arrays.equals(values(), ((FaceBeautyConfig) o).values());
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(values());
    }
}
