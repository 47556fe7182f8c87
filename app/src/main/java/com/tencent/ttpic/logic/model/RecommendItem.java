package com.tencent.ttpic.logic.model;

/**
 * An app recommended on the settings screen.
 */
public class RecommendItem {
    public String name;
    public String iconUrl;
    public String downloadUrl;
    public String packageName;
}
