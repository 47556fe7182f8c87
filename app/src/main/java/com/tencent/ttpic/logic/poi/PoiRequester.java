/*
 * request adds the location to pending, builds the GetPoi packet, and runs an HttpTask on a new
 * thread with a PoiHttpCallback bound to that location and the caller's callback. Every answer
 * path (data, failure or error) ends in finish. finish removes the location from pending, then
 * calls onProgress(1, 1) and onPoiResult on the request's thread. A decoding exception or a
 * non-zero iRet gives a null list and FAILED.
 */
package com.tencent.ttpic.logic.poi;

import CommonClientInterface.stRspHeader;

import com.qq.jce.wup.UniPacket;
import com.tencent.ttpic.logic.model.PoiData;
import com.tencent.ttpic.logic.model.PoiStatus;
import com.tencent.ttpic.util.http.HttpCallback;
import com.tencent.ttpic.util.http.HttpRequest;
import com.tencent.ttpic.util.http.HttpTask;
import com.tencent.ttpic.util.http.RequestFactory;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Asks the server for the places near a location: a UniPacket "LBS"/"GetPoi" with the request
 * header and the location's "latitude" and "longitude"; the answer carries "stRspHeader" and
 * "poiList", a list of PoiInfo. A location already being looked up is not asked for again.
 */
public class PoiRequester {

    /**
     * Keyed by identity, so two PoiData objects with equal coordinates are separate entries; only
     * a repeat of the same object is skipped.
     */
    private static final Set<PoiData> pending = Collections.newSetFromMap(new IdentityHashMap<PoiData, Boolean>());

    public static void request(PoiData poi, PoiCallback callback, String appVersion, String deviceId) {
        synchronized (pending) {
            // A second call for an object that is still pending returns at once, and its callback
            // is never called for that call.
            if (!pending.add(poi)) {
                return;
            }
        }
        UniPacket packet = new UniPacket();
        packet.setServantName("LBS");
        packet.setFuncName("GetPoi");
        packet.setEncodeName("UTF-8");
        packet.put("stReqHeader", RequestFactory.createHeader("LBS", "GetPoi", appVersion, deviceId));
        packet.put("latitude", poi.latitude);
        packet.put("longitude", poi.longitude);

        HttpRequest request = new HttpRequest();
        request.command = RequestFactory.createCommand("LBS", "GetPoi");
        request.body = packet.encode();
        request.callback = new PoiHttpCallback(poi, callback);
        new Thread(new HttpTask(request)).start();
    }

    private static final class PoiHttpCallback implements HttpCallback {
        private final PoiData poi;
        private final PoiCallback callback;

        PoiHttpCallback(PoiData poi, PoiCallback callback) {
            this.poi = poi;
            this.callback = callback;
        }

        @Override
        public void onData(byte[] data, int statusCode) {
            // Stays null unless the header has iRet 0. An empty list still counts as OK, since
            // only null means failure.
            List list = null;
            try {
                UniPacket packet = new UniPacket();
                packet.setEncodeName("UTF-8");
                packet.decode(data);
                stRspHeader header = (stRspHeader) packet.get("stRspHeader");
                if (header != null && header.iRet == 0) {
                    list = (List) packet.get("poiList");
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            finish(list);
        }

        @Override
        public void onResponse(String result, int statusCode) {
        }

        @Override
        public void onFailure(Exception error, int statusCode) {
            finish(null);
        }

        @Override
        public void onError(Exception error) {
            finish(null);
        }

        private void finish(List list) {
            // Removed before the callbacks run, so a callback may request the same location again.
            synchronized (pending) {
                pending.remove(poi);
            }
            callback.onProgress(1, 1);
            callback.onPoiResult(list, list != null ? PoiStatus.OK : PoiStatus.FAILED);
        }
    }
}
