package com.tencent.view;

import android.graphics.RectF;

/**
 * Stand-in for the imaging engine's GL render state (com.tencent.view.RenderContext): what the
 * renderer was last told to show. Nothing draws it here.
 */
public class RenderContext {

    public final RectF displayRect = new RectF(0f, 0f, 1f, 1f);
    public int alpha = 255;
    public float angle;
    public float offsetX;
    public float offsetY;
}
