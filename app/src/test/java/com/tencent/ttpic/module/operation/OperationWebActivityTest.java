/*
 * Robolectric tests of the share bridge in OperationWebActivity: the page logs a message starting
 * with "#share#" followed by JSON, and the web chrome client's onConsoleMessage consumes it. A
 * well-formed message leads to the icon being downloaded into the op_html5_cache folder and a
 * share attempt; malformed ones are consumed with no dialog left showing. Page and icon URLs come
 * from RequestFactory.buildUrl, with StubServerRule applied around each test.
 */
package com.tencent.ttpic.module.operation;

import static com.tencent.ttpic.module.Phone.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.ConsoleMessage;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.module.WebActivityBase;
import com.tencent.ttpic.util.FileUtils;
import com.tencent.ttpic.util.cache.CacheFileUtil;
import com.tencent.ttpic.util.http.HttpMethod;
import com.tencent.ttpic.util.http.RequestFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class OperationWebActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void thePageAnswersTheShareMenuAndItsIconDownloadsForTheShare() throws Exception {
        // Confirms the operation URL constant names operation.html, the same page this test loads.
        assertTrue(HttpMethod.OPERATION_URL.endsWith("/operation.html"));
        String url = RequestFactory.buildUrl("operation.html") + "?version=1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OperationWebActivity.class)
                .putExtra(WebActivityBase.EXTRA_URL, url);
        OperationWebActivity page = Robolectric.buildActivity(OperationWebActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(page.webView);
        // The activity loads the EXTRA_URL exactly as given, query included.
        assertEquals(url, web.getLastLoadedUrl());
        // Fires the page-finished callbacks so the activity treats the page as loaded before the
        // menu is used.
        web.performSuccessfulPageLoadClientCallbacks();

        shadowOf(page).clickMenuItem(R.id.share_wechat);
        // The share menu asks the page for share info by loading getShareInfo(0) as a javascript:
        // URL.
        assertEquals("javascript:getShareInfo(0)", web.getLastLoadedUrl());

        // what the page's getShareInfo(0) logs
        String icon = RequestFactory.buildUrl("banner.png");
        String share = "#share#{\"title\":\"Spring event\",\"description\":\"New frames every week\","
                + "\"H5URL\":\"" + url + "\",\"iconURL\":\"" + icon + "\",\"scene\":0}";
        // The chrome client returns true, consuming the message rather than passing it to the
        // console.
        assertTrue(web.getWebChromeClient().onConsoleMessage(
                new ConsoleMessage(share, url, 1, ConsoleMessage.MessageLevel.LOG)));

        // The icon download runs off the main thread, so this polls up to 400 × 25 ms = 10
        // seconds, idling the main looper each round, until a toast appears.
        for (int i = 0; i < 400 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // The icon is stored in the cache folder under the name FileUtils.toFileName gives its
        // URL, and must be non-empty.
        File downloaded = new File(CacheFileUtil.getCacheDir(page, "op_html5_cache"), FileUtils.toFileName(icon));
        assertTrue(downloaded.length() > 0);
        // no WeChat on this device: the share stops there and says so
        assertEquals(page.getString(R.string.wechat_not_installed), toastText());
    }

    @Test
    public void aShareMessageThatIsNoObjectIsConsumedAndLetsThePageGo() {
        String url = RequestFactory.buildUrl("operation.html");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OperationWebActivity.class)
                .putExtra(WebActivityBase.EXTRA_URL, url);
        OperationWebActivity page = Robolectric.buildActivity(OperationWebActivity.class, intent).setup().get();
        // Two malformed messages: a JSON array, and an object cut off after its first key.
        for (String share : new String[] {"#share#[1]", "#share#{\"title\""}) {
            assertTrue(shadowOf(page.webView).getWebChromeClient().onConsoleMessage(
                    new ConsoleMessage(share, url, 1, ConsoleMessage.MessageLevel.LOG)));
            // Each is still consumed, and the latest dialog must not be showing afterwards.
            assertFalse(share, ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
