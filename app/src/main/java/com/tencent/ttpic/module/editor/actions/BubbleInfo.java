package com.tencent.ttpic.module.editor.actions;

import android.graphics.Path;

import com.tencent.ttpic.util.resconfig.TextInfo;

/**
 * A text bubble material as TextBubbleView uses it: its image, font and the text settings of its
 * config (padding around the text box, colour, size, spacing, stroke and shadow).
 */
public class BubbleInfo {

    public final String imagePath;
    public final String defaultText;
    public final int maxLength;
    public final float strokeWidth;
    public final int strokeColor;
    public final ShadowAction shadow;
    public final Path textPath;
    private final String fontName;
    private final TextInfo info;

    public BubbleInfo(String imagePath, String fontName, TextInfo info) {
        this.imagePath = imagePath;
        this.fontName = fontName;
        this.info = info;
        defaultText = info.defaultText != null ? info.defaultText : "";
        maxLength = info.maxLen;
        strokeWidth = info.hasStroke ? info.strokeWidth : 0;
        strokeColor = info.strokeColor;
        shadow = info.hasShadow && info.shadow != null ? info.shadow : new ShadowAction(0, 0, 0, 0);
        textPath = info.textPath;
    }

    public String getFontName() {
        return fontName;
    }

    public int getPaddingLeft() {
        return info.marginLeft;
    }

    public int getPaddingTop() {
        return info.marginTop;
    }

    public int getPaddingRight() {
        return info.marginRight;
    }

    public int getPaddingBottom() {
        return info.marginBottom;
    }

    public int getTextColor() {
        return info.textColor;
    }

    public int getDefaultTextSize() {
        return info.fontSize;
    }

    public float getLineSpacing() {
        return info.vSpace;
    }

    public float getCharSpacing() {
        return info.hSpace;
    }

    public float getRotation() {
        return info.angle;
    }

    public float getDefaultScale() {
        return info.initScale > 0 ? info.initScale : 1.0f;
    }

    /**
     * Vertical text is laid out character by character instead of by StaticLayout.
     */
    public boolean isCustomLayout() {
        return info.vertical;
    }
}
