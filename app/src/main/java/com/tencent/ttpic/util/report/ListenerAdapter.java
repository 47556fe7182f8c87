package com.tencent.ttpic.util.report;

import CommonClientInterface.stRspHeader;

import com.qq.jce.wup.UniPacket;
import com.tencent.ttpic.util.http.HttpCallback;

/**
 * Answer to a report upload: success when the server's packet header says iRet 0, failure on
 * anything else, so the batch is kept for the next round.
 */
class ListenerAdapter implements HttpCallback {

    private static final int CODE_UPLOAD_SUCCESS = 1;
    private static final int CODE_UPLOAD_FAIL = 2;

    private final DataReport report;

    ListenerAdapter(DataReport report) {
        this.report = report;
    }

    @Override
    public void onData(byte[] data, int statusCode) {
        boolean success = false;
        try {
            UniPacket packet = new UniPacket();
            packet.setEncodeName("UTF-8");
            packet.decode(data);
            stRspHeader header = (stRspHeader) packet.get("stRspHeader");
            success = header != null && header.iRet == 0;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        report.sendMsg(success ? CODE_UPLOAD_SUCCESS : CODE_UPLOAD_FAIL);
    }

    @Override
    public void onResponse(String result, int statusCode) {
    }

    @Override
    public void onFailure(Exception error, int statusCode) {
        report.sendMsg(CODE_UPLOAD_FAIL);
    }

    @Override
    public void onError(Exception error) {
        report.sendMsg(CODE_UPLOAD_FAIL);
    }
}
