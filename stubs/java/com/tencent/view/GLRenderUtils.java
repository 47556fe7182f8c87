package com.tencent.view;

import android.graphics.RectF;

/**
 * Stand-in for the imaging engine's GL drawing helpers (com.tencent.view.GLRenderUtils). There is
 * no GL here: the calls keep the render state in the RenderContext and draw nothing.
 */
public class GLRenderUtils {

    public static RenderContext createContext() {
        return new RenderContext();
    }

    public static void fitToView(RenderContext context, int width, int height, int viewWidth, int viewHeight) {
        fitToViewWithOffset(context, width, height, viewWidth, viewHeight, 0f, 0f);
        fitToViewWithAngle(context, width, height, viewWidth, viewHeight, 0f);
    }

    public static void fitToViewWithAngle(RenderContext context, int width, int height, int viewWidth,
            int viewHeight, float angle) {
        if (context != null) {
            context.angle = angle;
        }
    }

    public static void fitToViewWithOffset(RenderContext context, int width, int height, int viewWidth,
            int viewHeight, float offsetX, float offsetY) {
        if (context != null) {
            context.displayRect.set(0f, 0f, 1f, 1f);
            context.offsetX = offsetX;
            context.offsetY = offsetY;
        }
    }

    public static void setDisplayRect(RenderContext context, RectF rect) {
        if (context != null) {
            context.displayRect.set(rect);
        }
    }

    public static void setAlpha(RenderContext context, int alpha) {
        if (context != null) {
            context.alpha = alpha;
        }
    }

    public static void clearFrame(RenderContext context) {
    }

    public static void drawTexture(RenderContext context, int textureId, int width, int height) {
    }
}
