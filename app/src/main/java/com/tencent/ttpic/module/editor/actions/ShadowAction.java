package com.tencent.ttpic.module.editor.actions;

/**
 * A text shadow: blur radius, offset and colour, as Paint.setShadowLayer takes them.
 */
public class ShadowAction {
    public float radius;
    public int dx;
    public int dy;
    public int color;

    public ShadowAction(float radius, int dx, int dy, int color) {
        this.radius = radius;
        this.dx = dx;
        this.dy = dy;
        this.color = color;
    }
}
