package com.tencent.ttpic.logic.model;

/**
 * A named place that the server found near a location.
 */
public class PoiInfo {
    public String name;
}
