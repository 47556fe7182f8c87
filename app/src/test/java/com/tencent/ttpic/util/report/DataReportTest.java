package com.tencent.ttpic.util.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import CommonClientInterface.stReqHeader;
import CommonClientInterface.stRspHeader;
import DCClientInterface.stDataCollectionReq;
import DCClientInterface.stDataPackage;

import android.os.Looper;

import com.qq.jce.wup.UniPacket;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.ttpic.util.Lz4Utils;
import com.tencent.ttpic.util.PrefsUtil;
import com.tencent.ttpic.util.StreamUtils;
import com.tencent.ttpic.util.http.RequestFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DataReportTest {

    private HttpServer server;
    private final BlockingQueue<String> paths = new ArrayBlockingQueue<String>(4);
    private final BlockingQueue<byte[]> bodies = new ArrayBlockingQueue<byte[]>(4);
    private volatile int answerRet;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = StreamUtils.readBytes(exchange.getRequestBody());
                UniPacket answer = new UniPacket();
                stRspHeader header = new stRspHeader();
                header.iRet = answerRet;
                answer.put("stRspHeader", header);
                byte[] reply = answer.encode();
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
                paths.add(exchange.getRequestURI().getPath());
                bodies.add(body);
            }
        });
        server.start();
        PrefsUtil.getPrefs().edit().putString(RequestFactory.PREF_SERVER_URL,
                "http://127.0.0.1:" + server.getAddress().getPort()).commit();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static ReportInfo entry(int opl1, int opl2, String dmid2) {
        ReportInfo info = ReportInfo.create(opl1, opl2);
        info.setModeid1(1);
        info.setDmid2(dmid2);
        return info;
    }

    @Test
    public void sendReportUploadsTheEntriesAsACompressedPacket() throws Exception {
        DataReport report = DataReport.getInstance();
        report.reportSync(entry(3, 11, "frame_7"));
        report.reportSync(entry(15, 6, "text_2"));
        assertTrue(report.canStartReport());

        report.sendReport();

        assertEquals("/dataCollection/uploadDataCompress", paths.poll(10, TimeUnit.SECONDS));
        UniPacket packet = new UniPacket();
        packet.decode(Lz4Utils.decompress(bodies.poll(1, TimeUnit.SECONDS)));
        stReqHeader header = (stReqHeader) packet.get("stReqHeader");
        assertEquals("uploadDataCompress", header.sFuncName);
        assertNotNull(header.reqComm.sDeviceID);
        stDataCollectionReq req = (stDataCollectionReq) packet.get("stDataCollectionReq");
        assertEquals(2, req.dataPackages.size());
        stDataPackage first = req.dataPackages.get(0);
        assertEquals("3", first.numData.get("opl1"));
        assertEquals("11", first.numData.get("opl2"));
        assertEquals("frame_7", first.strData.get("dmid2"));
        assertEquals("text_2", req.dataPackages.get(1).strData.get("dmid2"));

        // The server's iRet 0 ends the round: nothing is left to send again.
        waitForMainThread();
        assertTrue(report.canStartReport());
        assertEquals("[]", PrefsUtil.getPrefs().getString("data_report", null));
    }

    @Test
    public void aRejectedUploadKeepsTheEntriesForTheNextRound() throws Exception {
        answerRet = -1;
        DataReport report = DataReport.getInstance();
        report.reportSync(entry(4, 10, "beauty"));

        report.sendReport();
        assertNotNull(bodies.poll(10, TimeUnit.SECONDS));
        waitForMainThread();

        assertTrue(report.canStartReport());
        assertTrue(PrefsUtil.getPrefs().getString("data_report", "").contains("\"dmid2\":\"beauty\""));
    }

    /**
     * The upload's answer reaches the main thread shortly after the server has replied.
     */
    private static void waitForMainThread() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
