package com.tencent.ttpic.module.editor.actions;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import com.tencent.ttpic.util.action.ActionResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cross flare: star-shaped light rays on the brightest spots of the photo. type is the preset
 * (how many rays), size (0 to 1) their length and count (0 to 1) how many spots get one. Changes
 * are collected until applyChange hands them to the session. The action is its own result.
 */
public class AdjustEffectAction extends EditorAction implements ActionResult {

    /**
     * Spots darker than this never get a flare.
     */
    private static final int MIN_LUMA = 180;

    public int type;
    public float size = 0.5f;
    public float count = 0.5f;
    private boolean pendingChange;

    public AdjustEffectAction() {
        name = "AdjustEffectAction";
    }

    public void setType(int type) {
        pendingChange |= this.type != type;
        this.type = type;
    }

    public void setSize(float size) {
        pendingChange |= this.size != size;
        this.size = size;
    }

    public void setCount(float count) {
        pendingChange |= this.count != count;
        this.count = count;
    }

    public boolean hasPendingChange() {
        return pendingChange;
    }

    public void applyChange() {
        pendingChange = false;
        showResult(this, true, true);
    }

    @Override
    protected void onStart() {
        applyChange();
    }

    @Override
    protected void onStop() {
    }

    /**
     * photo with the flares drawn on: up to 1 + count * 15 of the brightest spots, each with
     * 4 + 2 * (type % 4) rays.
     */
    public Bitmap applyTo(Bitmap photo) {
        int width = photo.getWidth();
        int height = photo.getHeight();
        int step = Math.max(4, Math.min(width, height) / 40);
        List<int[]> spots = new ArrayList<int[]>();
        for (int y = step / 2; y < height; y += step) {
            for (int x = step / 2; x < width; x += step) {
                int c = photo.getPixel(x, y);
                int luma = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                if (luma >= MIN_LUMA) {
                    spots.add(new int[]{luma, x, y});
                }
            }
        }
        if (spots.isEmpty()) {
            return photo;
        }
        Collections.sort(spots, new java.util.Comparator<int[]>() {
            @Override
            public int compare(int[] a, int[] b) {
                return b[0] - a[0];
            }
        });
        int spotCount = Math.min(spots.size(), 1 + Math.round(count * 15));
        int rays = 4 + 2 * (type % 4);
        float length = (0.2f + size) * Math.min(width, height) / 8f;
        Bitmap out = photo.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(Math.max(1f, length / 30f));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        for (int i = 0; i < spotCount; i++) {
            float x = spots.get(i)[1];
            float y = spots.get(i)[2];
            for (int r = 0; r < rays; r++) {
                double angle = Math.PI * 2 * r / rays + Math.PI / 4;
                float ex = x + (float) Math.cos(angle) * length;
                float ey = y + (float) Math.sin(angle) * length;
                paint.setShader(new LinearGradient(x, y, ex, ey, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP));
                canvas.drawLine(x, y, ex, ey, paint);
            }
        }
        return out;
    }
}
