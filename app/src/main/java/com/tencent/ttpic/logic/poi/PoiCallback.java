package com.tencent.ttpic.logic.poi;

import com.tencent.ttpic.logic.model.PoiStatus;

import java.util.List;

/**
 * Outcome of a place lookup, on the lookup's thread.
 */
public interface PoiCallback {
    /** poiList holds PoiInfo, nearest first; null when the lookup failed. */
    void onPoiResult(List poiList, PoiStatus status);

    void onProgress(int current, int total);
}
