package com.tencent.ttpic.module.collage.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tencent.ttpic.common.ButtonGroup;
import com.tencent.ttpic.module.collage.CollageData;

import java.util.ArrayList;

/**
 * A collage template as ResourceConfigParser reads it: its styles keyed by photo count. Each call
 * works on the style for the number of photos the collage holds (or is given).
 */
public class CollageTemplate {
    public String resourcePath;
    public String configName;
    public String name;
    public String version;
    public int minAppVersion;
    public String thumb;
    /** "long" for a collage of rows that grows downwards. */
    public String type;
    public int minCount;
    public int maxCount;
    /** CollageConfig by count. */
    public ButtonGroup styles;

    /** The style for count photos, or null when the template has none. */
    public CollageConfig getConfig(int count) {
        return styles == null ? null : (CollageConfig) styles.get(count);
    }

    /** Prepares the collage's style: resources and texts. */
    public void apply(CollageData data) {
        CollageConfig config = getConfig(data.items.size());
        if (config != null) {
            config.prepare(data);
        }
    }

    /** Lays the collage's style out for its photos. */
    public void update(CollageData data) {
        CollageConfig config = getConfig(data.items.size());
        if (config != null) {
            config.layout(data);
        }
    }

    /** Draws on screen with the canvas origin at (offsetX, offsetY). */
    public void draw(Canvas canvas, CollageData data, int offsetX, int offsetY, int count, Bitmap target) {
        CollageConfig config = getConfig(count);
        if (config != null) {
            config.draw(canvas, data, offsetX, offsetY, target);
        }
    }

    /** Draws the picture to save: every length times scale. */
    public void drawFrame(Canvas canvas, CollageData data, float scale, int count, Bitmap target) {
        CollageConfig config = getConfig(count);
        if (config != null) {
            config.drawScaled(canvas, data, scale, target);
        }
    }

    public CanvasItem findItem(float x, float y, int count) {
        CollageConfig config = getConfig(count);
        return config == null ? null : config.findItem(x, y);
    }

    /** The boxes (RectF, canvas coordinates) of the texts a tap edits. */
    public ArrayList getClickableRegions(Context context, CollageData data, int count) {
        CollageConfig config = getConfig(count);
        return config == null ? new ArrayList() : config.getTextBounds();
    }

    /** Frees what the style for count photos holds (text pictures). */
    public void release(int count) {
        CollageConfig config = getConfig(count);
        if (config != null) {
            config.release();
        }
    }
}
