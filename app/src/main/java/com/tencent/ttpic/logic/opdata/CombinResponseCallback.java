/*
 * Decodes the binary answer given to onData as a UniPacket. Only when its stRspHeader has iRet 0
 * and a stPTCenterCombinRsp is present is the response handed on, in this order: banners, main
 * categories, the new-material flags, then operation data with the listener. Text answers are
 * ignored.
 */
package com.tencent.ttpic.logic.opdata;

import CommonClientInterface.stRspHeader;
import PituClientInterface.stPTCenterCombinRsp;

import com.qq.jce.wup.UniPacket;
import com.tencent.ttpic.logic.advert.LoadListener;
import com.tencent.ttpic.util.PrefsUtil;
import com.tencent.ttpic.util.http.HttpCallback;

import java.util.Map;

/**
 * Stores the combined answer: banners, categories with their materials, and operation data. A
 * changed category marks the library (and, for make-up, the crazy make-up entry) as new.
 */
class CombinResponseCallback implements HttpCallback {

    private final LoadListener listener;

    CombinResponseCallback(LoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String result, int statusCode) {
    }

    @Override
    public void onData(byte[] data, int statusCode) {
        if (data == null || data.length == 0) {
            return;
        }
        UniPacket packet = new UniPacket();
        packet.setEncodeName("UTF-8");
        packet.decode(data);
        stRspHeader header = (stRspHeader) packet.get("stRspHeader");
        stPTCenterCombinRsp response = (stPTCenterCombinRsp) packet.get("stPTCenterCombinRsp");
        // A non-zero iRet or a missing body stores nothing and never reaches the listener.
        if (header == null || header.iRet != 0 || response == null) {
            return;
        }
        OpDataManager.saveBannerData(response);
        OpDataManager.saveMainCategory(response);
        if (response.retCodes != null && response.retCodes.mainCategoryRetCodes != null) {
            for (Map.Entry<String, Integer> entry : response.retCodes.mainCategoryRetCodes.entrySet()) {
                // A return code of 1 for any category sets new_material, and for the key cosmetics
                // it also sets new_cosfun. These flags are only set to true here, never cleared.
                if (entry.getValue() == 1) {
                    PrefsUtil.getPrefs().edit().putBoolean("new_material", true).apply();
                    if ("cosmetics".equals(entry.getKey())) {
                        PrefsUtil.getPrefs().edit().putBoolean("new_cosfun", true).apply();
                    }
                }
            }
        }
        OpDataManager.saveOpData(response, listener);
    }

    @Override
    public void onFailure(Exception error, int statusCode) {
        // Failures are only logged; the listener is not told.
        error.printStackTrace();
    }

    @Override
    public void onError(Exception error) {
        error.printStackTrace();
    }
}
