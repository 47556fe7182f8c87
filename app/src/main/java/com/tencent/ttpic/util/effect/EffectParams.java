package com.tencent.ttpic.util.effect;

import android.content.Context;

import com.tencent.ttpic.util.action.ActionResult;

/**
 * A material effect (such as a frame) to apply to the picture: the material's image file and
 * optional mask, the output size and scale, and the size of the photo on screen. The effect is
 * named after its material.
 */
public class EffectParams implements ActionResult {
    public final String path;
    public final int type;
    public final String materialId;
    public final Context context;
    public final int width;
    public final int height;
    public final float scale;
    public final String maskName;
    public final String effectName;
    public float photoWidth;
    public float photoHeight;

    public EffectParams(String path, int type, String materialId, Context context, int width, int height,
            float scale, String maskName) {
        this.path = path;
        this.type = type;
        this.materialId = materialId;
        this.context = context;
        this.width = width;
        this.height = height;
        this.scale = scale;
        this.maskName = maskName;
        this.effectName = materialId;
    }
}
