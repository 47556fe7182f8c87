package com.tencent.ttpic.module.collage.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.tencent.ttpic.common.ButtonGroup;
import com.tencent.ttpic.module.collage.CollageManager;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.resconfig.AttributeHelper;
import com.tencent.ttpic.util.resconfig.ScaleMode;

/**
 * A background of a collage style: a colour (211) or a picture file, filling the canvas inside its
 * margins (207-210), or a band of the given height (213) from the top margin. A picture keeps its
 * size (origin), is stretched (scale) or repeated (tile) as its fill mode (201) says.
 */
public class CollageBackground {
    public String file;
    public int index;
    public int zIndex;
    public double logicValue;
    public ButtonGroup params;
    public CollageConfig config;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /** Draws with the canvas origin at (x, y), every length times scale; pictures come from dir. */
    public void draw(Canvas canvas, String dir, float x, float y, float scale) {
        float left = (float) AttributeHelper.getDouble(params, 207);
        float top = (float) AttributeHelper.getDouble(params, 208);
        float right = (float) AttributeHelper.getDouble(params, 209);
        float bottom = (float) AttributeHelper.getDouble(params, 210);
        float bandHeight = AttributeHelper.getFloat(params, 213);
        Rect rect = new Rect((int) (x + left * scale), (int) (y + top * scale),
                (int) (x + (config.width - right) * scale),
                (int) (bandHeight > 0 ? y + (top + bandHeight) * scale : y + (config.height - bottom) * scale));
        if (TextUtils.isEmpty(file)) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(AttributeHelper.getInt(params, 211));
            canvas.drawRect(rect, paint);
            return;
        }
        Bitmap bitmap = CollageManager.getInstance().loadBitmap(file, dir, false, true, config.scale);
        if (!BitmapUtils.isAvailable(bitmap)) {
            return;
        }
        int mode = AttributeHelper.getInt(params, 201);
        if (mode == ScaleMode.TILE.getValue()) {
            BitmapUtils.tileBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, canvas,
                    scale, null);
        } else if (mode == ScaleMode.SCALE.getValue()) {
            canvas.drawBitmap(bitmap, null, rect, paint);
        } else {
            canvas.save();
            canvas.clipRect(rect);
            canvas.drawBitmap(bitmap, null, new Rect(rect.left, rect.top,
                    (int) (rect.left + bitmap.getWidth() * scale), (int) (rect.top + bitmap.getHeight() * scale)), paint);
            canvas.restore();
        }
    }
}
