/*
 * Holds a filter's report name, its starting intensity as a fraction that the seek bar shows
 * multiplied by 100, and whether a new badge may be shown. Fields a constructor does not set keep
 * the defaults default, 1.0 and false.
 */
package com.tencent.ttpic.module.editor.adjust;

public class FilterParams {
    public String name = "default";
    public float intensity = 1.0f;
    public boolean newBadge = false;

    public FilterParams(float intensity, String name) {
        this.intensity = intensity;
        this.name = name;
    }
    public FilterParams(String name) {
        this.name = name;
    }
    public FilterParams(float intensity, String name, boolean newBadge) {
        this.intensity = intensity;
        this.name = name;
        this.newBadge = newBadge;
    }
    public FilterParams(String name, boolean newBadge) {
        this.name = name;
        this.newBadge = newBadge;
    }
}
