package com.tencent.ttpic.module.collage;

import android.text.TextUtils;

import com.tencent.ttpic.module.collage.model.CollageConfig;

import java.util.HashMap;

/**
 * What the user has put into the collages: texts and backgrounds by key, and values that
 * templates read by name ("place", "temperature", logic keys). A collage's own keys start with
 * its style's key prefix. The style last prepared or bound is the one materials go to.
 */
public class CollageSession {
    /** Material type of a background choice. */
    public static final String TYPE_BACKGROUND = "background";

    private static CollageSession instance;

    private final HashMap<String, String> values = new HashMap<String, String>();
    private CollageData data;
    private CollageConfig config;

    public static synchronized CollageSession getInstance() {
        if (instance == null) {
            instance = new CollageSession();
        }
        return instance;
    }

    public synchronized String get(String key) {
        return values.get(key);
    }

    public synchronized void bind(CollageData data, CollageConfig config) {
        this.data = data;
        this.config = config;
    }

    /**
     * Keeps a material for the bound collage: a background (a picture file of the style, or else
     * the colour) when type is TYPE_BACKGROUND, otherwise the text of the element whose id is
     * type. Returns whether the collage changed.
     */
    public synchronized boolean applyMaterial(String type, String text, String fontName, int fontColor,
            String backgroundImage, boolean isShadow) {
        if (config == null || TextUtils.isEmpty(type)) {
            return false;
        }
        String key;
        String value;
        if (TYPE_BACKGROUND.equals(type)) {
            key = config.keyPrefix(data) + TYPE_BACKGROUND;
            value = !TextUtils.isEmpty(backgroundImage) ? backgroundImage
                    : String.format("#%08X", fontColor);
        } else {
            key = config.storageKey(data, type);
            value = text == null ? "" : text;
        }
        if (value.equals(values.get(key))) {
            return false;
        }
        values.put(key, value);
        return true;
    }

    /** Forgets every collage's texts and backgrounds. */
    public synchronized void clear() {
        values.clear();
        data = null;
        config = null;
    }
}
