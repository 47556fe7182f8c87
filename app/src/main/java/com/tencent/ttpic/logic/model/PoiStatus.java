package com.tencent.ttpic.logic.model;

/**
 * Outcome of a place lookup.
 */
public enum PoiStatus {
    OK,
    FAILED
}
