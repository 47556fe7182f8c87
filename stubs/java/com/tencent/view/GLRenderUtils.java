package com.tencent.view;

import android.graphics.RectF;

/**
 * Stand-in for the imaging engine's GL drawing helpers (com.tencent.view.GLRenderUtils). There is
 * no GL here: the calls set up and draw nothing.
 */
public class GLRenderUtils {

    public static RenderContext createContext() {
        return new RenderContext();
    }

    public static void fitToView(RenderContext context, int width, int height, int viewWidth, int viewHeight) {
    }

    public static void fitToViewWithAngle(RenderContext context, int width, int height, int viewWidth,
            int viewHeight, float angle) {
    }

    public static void fitToViewWithOffset(RenderContext context, int width, int height, int viewWidth,
            int viewHeight, float offsetX, float offsetY) {
    }

    public static void setDisplayRect(RenderContext context, RectF rect) {
    }

    public static void setAlpha(RenderContext context, int alpha) {
    }

    public static void clearFrame(RenderContext context) {
    }

    public static void drawTexture(RenderContext context, int textureId, int width, int height) {
    }
}
