package com.tencent.ttpic.util.resconfig;

import android.graphics.Path;

import com.tencent.ttpic.module.editor.actions.ShadowAction;

/**
 * A text bubble material: its image, text area margins, font and text style, and an optional
 * curve the text follows.
 */
public class TextInfo {
    public String id;
    public String version;
    public int minAppVersion;
    public String thumb;
    public String imageName;
    public float initScale;
    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int marginBottom;
    public String defaultText;
    public int textColor;
    public int fontType;
    public int fontSize;
    public float angle;
    public boolean vertical;
    public float vSpace;
    public float hSpace;
    public int maxLen;
    public boolean hasStroke;
    public float strokeWidth;
    public int strokeColor;
    public boolean hasShadow;
    public ShadowAction shadow;
    public Path textPath;
}
