package com.tencent.ttpic.logic.model;

/**
 * A tip of the main page and the page it opens.
 */
public class TipInfo {
    public int tipId;
    public String text;
    public String url;
    /** Set once the tip has been shown, so it loses its new-mark. */
    public boolean noNewIcon;
}
