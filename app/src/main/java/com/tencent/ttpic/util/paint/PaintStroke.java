package com.tencent.ttpic.util.paint;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

/**
 * One brush stroke: its paint and path, or a single point for a tap, and the matrix that maps it
 * from the view onto the picture.
 */
public class PaintStroke {
    public Paint paint;
    public Path path;
    public PointF point;
    public Matrix matrix;
}
