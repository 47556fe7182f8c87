/*
 * Sends usage reports to the stub server run by StubServerRule. Entries are built with entry and
 * stored with reportSync, and sendReport uploads them asynchronously. The server keeps each
 * received packet as a properties file keyed by entry index, which the first test reads back. The
 * server's answer is handled on the main thread, so waitForMainThread idles it repeatedly. Entries
 * still unsent remain as JSON under the data_report preference.
 */
package com.tencent.ttpic.util.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.ttpic.util.PrefsUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class DataReportTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * Every entry gets modeid1 1; only the two operation codes and dmid2 vary.
     */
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

        // The server decoded the packet and kept its entries.
        List<File> received = server.server().received("report");
        // Polls up to 100 times at 100 ms for the server to record a packet.
        for (int i = 0; i < 100 && received.isEmpty(); i++) {
            Thread.sleep(100);
            received = server.server().received("report");
        }
        Properties kept = new Properties();
        InputStream in = new FileInputStream(received.get(0));
        kept.load(in);
        in.close();
        assertEquals("3", kept.getProperty("0.opl1"));
        assertEquals("11", kept.getProperty("0.opl2"));
        assertEquals("frame_7", kept.getProperty("0.dmid2"));
        assertEquals("text_2", kept.getProperty("1.dmid2"));
        assertTrue(kept.getProperty("device").contains("imei"));

        // The server's iRet 0 ends the round: nothing is left to send again.
        waitForMainThread();
        assertTrue(report.canStartReport());
        assertEquals("[]", PrefsUtil.getPrefs().getString("data_report", null));
    }

    @Test
    public void aFailedUploadKeepsTheEntriesForTheNextRound() throws Exception {
        // Stopping the server before sending makes the upload fail.
        server.server().stop();
        DataReport report = DataReport.getInstance();
        report.reportSync(entry(4, 10, "beauty"));

        report.sendReport();
        waitForMainThread();

        assertTrue(report.canStartReport());
        assertTrue(PrefsUtil.getPrefs().getString("data_report", "").contains("\"dmid2\":\"beauty\""));
    }

    /**
     * The upload's answer reaches the main thread shortly after the server has replied.
     */
    private static void waitForMainThread() throws InterruptedException {
        // Fifty rounds of a 100 ms real sleep followed by a main-looper idle, about five seconds
        // in all, with no early exit. This gives the reply time to arrive and its callback time to
        // run.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
