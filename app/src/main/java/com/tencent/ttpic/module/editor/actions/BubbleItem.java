package com.tencent.ttpic.module.editor.actions;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.text.TextPaint;

import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.BitmapUtils;

import java.io.File;

/**
 * One text bubble on TextBubbleView: the material's image placed by matrix (view pixels), its
 * text and how it is turned, scaled and mirrored. The corners are kept in view pixels in the order
 * top-left, top-right, bottom-right, bottom-left, where the delete, switch, scale and edit handles
 * sit.
 */
public class BubbleItem {

    public final String id;
    /**
     * The image as shown, mirrored as flipMode says.
     */
    public Bitmap bitmap;
    public final Matrix matrix = new Matrix();
    /**
     * matrix without its translation, for mapping offsets.
     */
    public final Matrix vectorMatrix = new Matrix();
    public final PointF center = new PointF();
    public final float[] cornerPoints = new float[8];
    /**
     * The outline through the corners, for hit tests.
     */
    public final Path path = new Path();
    public float rotation;
    public float scale = 1.0f;
    public String text = "";
    public float textSize;
    /**
     * 0 as designed, 1 mirrored left to right, 2 both ways, 3 upside down.
     */
    public int flipMode;
    /**
     * Lays out and draws text character by character, for vertical materials.
     */
    public final TextDrawer textDrawer = new TextDrawer();
    private Bitmap source;

    public BubbleItem(String id) {
        this.id = id;
    }

    /**
     * Loads the material's image from imagePath, a file or, when there is none, an asset.
     */
    public void loadImage(String materialId, String imagePath) {
        Bitmap loaded = new File(imagePath).isFile() ? BitmapUtils.decodeFile(imagePath)
                : BitmapUtils.decodeAsset(AppContext.getContext(), imagePath, Integer.MAX_VALUE, Integer.MAX_VALUE, null);
        source = loaded;
        bitmap = loaded;
        flipMode = 0;
        update();
    }

    public void scaleBy(float factor, float px, float py) {
        matrix.postScale(factor, factor, px, py);
        update();
    }

    public void rotateBy(float degrees, float px, float py) {
        matrix.postRotate(degrees, px, py);
        rotation += degrees;
        update();
    }

    public void translate(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        update();
    }

    /**
     * Mirrors the image on to the next flip mode; the bubble keeps its place.
     */
    public void switchFlip() {
        if (source == null) {
            return;
        }
        flipMode = (flipMode + 1) % 4;
        Matrix mirror = new Matrix();
        mirror.setScale(flipMode == 1 || flipMode == 2 ? -1 : 1, flipMode >= 2 ? -1 : 1);
        if (bitmap != source) {
            bitmap.recycle();
        }
        bitmap = flipMode == 0 ? source
                : Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), mirror, true);
    }

    /**
     * Lays text out for textDrawer in a box of width x height: columns of characters from right to
     * left, with the size fitted to the box.
     */
    public void layoutText(TextPaint paint, int width, int height, float lineSpacing, float charSpacing) {
        textDrawer.layout(text, paint, width, height, lineSpacing, charSpacing);
        textSize = textDrawer.size;
    }

    private void update() {
        if (bitmap == null) {
            return;
        }
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float[] corners = new float[]{0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(cornerPoints, corners);
        float[] mid = new float[]{w / 2, h / 2};
        matrix.mapPoints(mid);
        center.set(mid[0], mid[1]);
        vectorMatrix.set(matrix);
        float[] values = new float[9];
        vectorMatrix.getValues(values);
        values[Matrix.MTRANS_X] = 0;
        values[Matrix.MTRANS_Y] = 0;
        vectorMatrix.setValues(values);
        float[] scaleVector = new float[]{1, 0};
        vectorMatrix.mapVectors(scaleVector);
        scale = (float) Math.hypot(scaleVector[0], scaleVector[1]);
        path.reset();
        path.moveTo(cornerPoints[0], cornerPoints[1]);
        path.lineTo(cornerPoints[2], cornerPoints[3]);
        path.lineTo(cornerPoints[4], cornerPoints[5]);
        path.lineTo(cornerPoints[6], cornerPoints[7]);
        path.close();
    }

    /**
     * Characters in columns, top to bottom and right to left, in a box whose top-left is the
     * origin.
     */
    public static class TextDrawer {
        float size;
        private String text = "";
        private float[] positions = new float[0];
        private TextPaint paint;

        void layout(String text, TextPaint layoutPaint, int width, int height, float lineSpacing, float charSpacing) {
            this.text = text != null ? text : "";
            int count = this.text.length();
            if (count == 0 || width <= 0 || height <= 0) {
                positions = new float[0];
                return;
            }
            // The largest size at which the columns fit the box.
            int columns = 1;
            float fit = height;
            while (true) {
                int perColumn = (count + columns - 1) / columns;
                fit = Math.min(height / (perColumn + charSpacing * (perColumn - 1)),
                        width / (columns + lineSpacing * (columns - 1)));
                int next = columns + 1;
                int nextPer = (count + next - 1) / next;
                float nextFit = Math.min(height / (nextPer + charSpacing * (nextPer - 1)),
                        width / (next + lineSpacing * (next - 1)));
                if (nextFit <= fit || next > count) {
                    break;
                }
                columns = next;
            }
            size = Math.max(1, fit);
            int perColumn = (count + columns - 1) / columns;
            positions = new float[count * 2];
            for (int i = 0; i < count; i++) {
                int column = i / perColumn;
                int row = i % perColumn;
                positions[i * 2] = width - (column + 1) * size * (1 + lineSpacing) + size * lineSpacing;
                positions[i * 2 + 1] = (row + 1) * size * (1 + charSpacing) - size * charSpacing;
            }
        }

        public void setPaint(TextPaint paint) {
            this.paint = paint;
        }

        public void draw(Canvas canvas) {
            if (paint == null) {
                return;
            }
            float oldSize = paint.getTextSize();
            paint.setTextSize(size);
            for (int i = 0; i < text.length() && i * 2 + 1 < positions.length; i++) {
                canvas.drawText(text, i, i + 1, positions[i * 2], positions[i * 2 + 1], paint);
            }
            paint.setTextSize(oldSize);
        }
    }
}
