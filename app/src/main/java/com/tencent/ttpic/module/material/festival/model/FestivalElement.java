package com.tencent.ttpic.module.material.festival.model;

/**
 * What every part of the festival page has: its order among its siblings (index) and its layer
 * (zIndex), its place and size in pixels (already scaled to the screen), its paddings and margins,
 * the element that holds it and the page it is on.
 */
public class FestivalElement {
    public int index;
    public int zIndex;
    public int left, top, width, height;
    public int paddingLeft, paddingTop, paddingRight, paddingBottom;
    public int marginLeft, marginTop, marginRight, marginBottom;
    public FestivalElement parent;
    public FestivalElement page;

    @Override
    public String toString() {
        return "index=" + index + ", left=" + left + ", top=" + top + ", width=" + width + ", height=" + height;
    }
}
