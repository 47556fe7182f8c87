package com.tencent.ttpic.module.collage.model;

/**
 * Text of a collage text element: the template's default and length limit, what the user typed,
 * and what is shown.
 */
public class CollageElementInfo {
    public String id;
    public String defaultText;
    public int maxLength;
    public String text;
    public String displayText;
    public String cacheKey;
}
