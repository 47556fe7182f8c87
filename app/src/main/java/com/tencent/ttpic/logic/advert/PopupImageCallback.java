/*
 * Receives the HTTP result for a popup picture and writes any non-empty body into the icon cache
 * under the popup's picUrl. Text responses are ignored and failures are only printed.
 */
package com.tencent.ttpic.logic.advert;

import com.tencent.ttpic.util.http.HttpCallback;

/**
 * Keeps the downloaded popup picture in the icon cache, where the next showAd finds it.
 */
class PopupImageCallback implements HttpCallback {
    private final AdvertPopup popup;

    PopupImageCallback(AdvertPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onData(byte[] data, int statusCode) {
        // Missing or empty bodies are skipped, so no empty cache file is written.
        if (data != null && data.length > 0) {
            OpIconHelper.saveCached(popup.picUrl, data);
        }
    }

    @Override
    public void onResponse(String result, int statusCode) {
    }

    @Override
    public void onFailure(Exception error, int statusCode) {
        error.printStackTrace();
    }

    @Override
    public void onError(Exception error) {
        error.printStackTrace();
    }
}
