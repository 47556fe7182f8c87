package com.tencent.ttpic.module.editor.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import com.tencent.faceBeauty.FaceBeautyConfig;

import org.junit.Test;

public class FaceBeautyParamsTest {

    @Test
    public void copiedParamsMatchUntilAStrengthChanges() {
        FaceBeautyParams chosen = new FaceBeautyParams();
        chosen.faceBeautyConfig.mode = 2;
        chosen.faceBeautyConfig.whiten = 0.5;
        chosen.faceBeautyConfig.slimLevel = 3;

        FaceBeautyParams applied = new FaceBeautyParams();
        FaceBeautyConfig config = applied.faceBeautyConfig;
        applied.copyFrom(chosen);
        assertSame(config, applied.faceBeautyConfig);
        assertEquals(chosen, applied);

        applied.faceBeautyConfig.smooth = 0.4;
        assertNotEquals(chosen, applied);
    }
}
