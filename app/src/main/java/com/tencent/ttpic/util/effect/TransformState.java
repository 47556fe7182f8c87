package com.tencent.ttpic.util.effect;

import android.graphics.Matrix;

import com.tencent.ttpic.util.action.ActionResult;

/**
 * Result of a free rotation: the output size and the transform (copied).
 */
public class TransformState implements ActionResult {
    public int width;
    public int height;
    public final Matrix matrix = new Matrix();

    public void setTransform(int width, int height, Matrix matrix) {
        this.width = width;
        this.height = height;
        this.matrix.set(matrix);
    }
}
