package com.tencent.ttpic.module.collage.model;

/**
 * Anything placed on a collage canvas: a photo cell, a row of cells, an element, or the canvas of
 * a style itself. Positions and sizes are canvas pixels, at the scale the style was read for.
 */
public class CanvasItem {
    public float posX;
    public float posY;
    public float width;
    public float height;
}
