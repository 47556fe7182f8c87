package com.tencent.ttpic.logic.advert;

/**
 * Hears that the operation data of the combined request is stored.
 */
public interface LoadListener {
    void onOpDataReady();
}
