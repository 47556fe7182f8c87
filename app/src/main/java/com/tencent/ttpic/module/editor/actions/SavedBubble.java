package com.tencent.ttpic.module.editor.actions;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;

/**
 * A text bubble as it is drawn onto the photo when the text tool is confirmed: a copy of the
 * bubble's image and place, and its text with the paint settings TextBubbleView fitted (in view
 * pixels; TextBubbleState's photo scale maps them onto the photo).
 */
public class SavedBubble {

    public final Bitmap bitmap;
    public final Matrix matrix;
    public final Matrix vectorMatrix;
    public final PointF center;
    public final float rotation;
    public final float scale;
    public String text;
    public String imagePath;
    public float textSize;
    public float lineSpacing;
    public int textWidth;
    public Typeface typeface;
    public int textColor;
    public float strokeWidth;
    public int strokeColor;
    public ShadowAction shadow;
    /**
     * The centre of the text box, where it is scaled and turned about.
     */
    public float[] textPosition;

    public SavedBubble(BubbleItem item) {
        bitmap = item.bitmap != null && !item.bitmap.isRecycled()
                ? item.bitmap.copy(Bitmap.Config.ARGB_8888, false) : null;
        matrix = new Matrix(item.matrix);
        vectorMatrix = new Matrix(item.vectorMatrix);
        center = new PointF(item.center.x, item.center.y);
        rotation = item.rotation;
        scale = item.scale;
        text = item.text;
        textSize = item.textSize;
    }
}
