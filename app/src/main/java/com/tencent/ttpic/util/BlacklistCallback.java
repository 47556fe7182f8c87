/*
 * Handles the reply to the device-blacklist verification request that BlacklistManager sends on a
 * background thread. onData decodes the binary response packet. When the header reports success
 * and a result body is present, it passes the returned flag value for the current device model to
 * BlacklistManager.updateBlacklist, which updates both the in-memory map and the stored copy. Each
 * outcome of decoding, and each transport failure, is sent to DataReport as a report of the same
 * type, with the net type or -10 in its return field.
 */
package com.tencent.ttpic.util;

import AndroidClientInterface.stVerifyBlackListRsp;

import CommonClientInterface.stRspHeader;

import com.qq.jce.wup.UniPacket;
import com.tencent.ttpic.util.http.HttpCallback;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;

final class BlacklistCallback implements HttpCallback {

    @Override
    public void onResponse(String result, int netType) {
    }

    @Override
    public void onData(byte[] data, int netType) {
        // An empty or missing body is ignored, and no report is sent.
        if (data != null && data.length != 0) {
            try {
                UniPacket packet = new UniPacket();
                packet.setEncodeName("UTF-8");
                packet.decode(data);
                stRspHeader rspHeader = (stRspHeader) packet.get("stRspHeader");
                // A missing header, a header code other than 0, or a missing result body ends here
                // with no map update and no report.
                if (rspHeader != null && rspHeader.iRet == 0) {
                    stVerifyBlackListRsp rsp = (stVerifyBlackListRsp) packet.get("stVerifyBlackListRsp");
                    if (rsp != null) {
                        BlacklistManager.updateBlacklist(BlacklistManager.deviceModel, rsp.iValue);
                        ReportInfo reportInfo = ReportInfo.create(13, 4);
                        reportInfo.setRet(netType);
                        reportInfo.setContent("blacklist request success");
                        DataReport.getInstance().report(reportInfo);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                ReportInfo reportInfo = ReportInfo.create(13, 4);
                // -10 marks a decode or cast failure and sets it apart from the net-type values
                // used on the other paths; the exception class name goes in the content.
                reportInfo.setRet(-10);
                reportInfo.setContent(ex.getClass().getName());
                DataReport.getInstance().report(reportInfo);
            }
        }
    }

    @Override
    public void onFailure(Exception e, int netType) {
        ReportInfo reportInfo = ReportInfo.create(13, 4);
        reportInfo.setRet(netType);
        reportInfo.setContent(e.getClass().getName());
        DataReport.getInstance().report(reportInfo);
    }

    @Override
    public void onError(Exception e) {
    }
}
