/*
 * Tests the guide web screen, which WebActivityBase.browse starts for a result from a plain
 * calling activity. The tests drive the page's console messages and link loads straight through
 * the web view's chrome and web clients, then read back what the activity loads, returns or
 * starts. A stub server rule answers the URL built by RequestFactory over HTTP. Each test starts
 * signed out, because the account manager is one shared instance whose login state would otherwise
 * carry over from earlier tests.
 */
package com.tencent.ttpic.module.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;

import com.tencent.ttpic.logic.manager.AccountManager;
import com.tencent.ttpic.module.WebActivityBase;
import com.tencent.ttpic.module.account.LoginEntranceActivity;
import com.tencent.ttpic.module.account.SignInScreensTest;
import com.tencent.ttpic.util.http.HttpMethod;
import com.tencent.ttpic.util.http.RequestFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class GuideWebActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * The account manager is a single process-wide instance, so its login state lasts across tests
     * unless signOut resets it.
     */
    private final AccountManager accounts = AccountManager.getInstance();

    @Before
    public void signOut() {
        // Drops any login callback an earlier test registered before the logout below runs.
        accounts.registerLoginCallback(null);
        if (accounts.isLoggedIn()) {
            // Logs out the current account by the name held in its status holder.
            accounts.logout(accounts.getStatusHolder().name);
        }
    }

    /** Opens the guide page as the main screen does, for request 4. */
    private static GuideWebActivity openGuide(String url) {
        // A bare Activity acts as the caller, so the intent and request code that browse starts
        // can be read from its shadow.
        Activity main = Robolectric.setupActivity(Activity.class);
        WebActivityBase.browse(main, url, null, 4, GuideWebActivity.class);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(4, started.requestCode);
        // The guide is built from the recorded intent rather than a fresh one, so it keeps every
        // extra browse put on it.
        return Robolectric.buildActivity(GuideWebActivity.class, started.intent).setup().get();
    }

    private static boolean console(GuideWebActivity guide, String message) {
        // The returned boolean tells whether the chrome client consumed the message.
        return shadowOf(guide.webView).getWebChromeClient()
                .onConsoleMessage(new ConsoleMessage(message, "", 1, ConsoleMessage.MessageLevel.LOG));
    }

    @Test
    public void guidePageComesFromTheServerAndItsAppLinksReturnTheTarget() throws Exception {
        assertTrue(HttpMethod.GUIDE_URL.endsWith("/guide.html"));
        String url = RequestFactory.buildUrl("guide.html") + "?version=1";
        GuideWebActivity guide = openGuide(url);

        // The page loads exactly the URL it was started with, query included.
        assertEquals(url, shadowOf(guide.webView).getLastLoadedUrl());
        // Fetches the same URL over real HTTP to check that the server serves it as HTML.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        assertEquals("text/html", page.getContentType());

        // A message of the "#toUrlIndex#" form is consumed, while an ordinary log line is passed
        // on.
        assertTrue(console(guide, "#toUrlIndex#1"));
        assertFalse(console(guide, "loaded"));

        WebViewClient client = shadowOf(guide.webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(guide.webView, "inapp://TTPTFACE/FaceWhiten"));
        assertTrue(guide.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
        assertEquals("TTPTFACE/FaceWhiten", shadowOf(guide).getResultIntent().getStringExtra("target_module"));
    }

    @Test
    public void aMembersLinkAsksForSignInAndLoadsOnceSignedIn() {
        GuideWebActivity guide = openGuide(RequestFactory.buildUrl("guide.html"));
        ShadowWebView web = shadowOf(guide.webView);

        // While signed out, a members link is held back: the override returns true and starts the
        // sign-in screen for a result, with should_finish set.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(guide.webView, "http://url.cn/members"));
        ShadowActivity.IntentForResult login = shadowOf(guide).getNextStartedActivityForResult();
        assertEquals(LoginEntranceActivity.class.getName(), login.intent.getComponent().getClassName());
        assertTrue(login.intent.getBooleanExtra("should_finish", false));

        // Signs in before the result is handed back; idling the main looper then runs the posted
        // load of the held link.
        SignInScreensTest.signIn("40004");
        shadowOf(guide).receiveResult(login.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals("http://url.cn/members", web.getLastLoadedUrl());
        // After sign-in the account's uin is in the cookie store for the site's domain.
        assertTrue(CookieManager.getInstance().getCookie(".qq.com").contains("uin=40004"));

        // signed in: the account signs in again quietly before the link loads
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(guide.webView, "http://url.cn/gifts"));
        // Idling lets the quiet re-sign-in finish on the main looper before the second link loads.
        ShadowLooper.idleMainLooper();
        assertEquals("http://url.cn/gifts", web.getLastLoadedUrl());
    }
}
