package com.tencent.ttpic.util;

/**
 * A user guide: its pages (drawables) and the preference key that records it was seen (null: shown
 * every time).
 */
public class GuideConfig {
    public final String key;
    public final int[] drawableIds;
    public boolean fullScreen;
    /** Dimension of the page centre's height, 0 for the default. */
    public int centerHeightRes;

    public GuideConfig(String key, int[] drawableIds) {
        this.key = key;
        this.drawableIds = drawableIds;
    }

    public GuideConfig(String key, int drawableId) {
        this(key, new int[] { drawableId });
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }
}
