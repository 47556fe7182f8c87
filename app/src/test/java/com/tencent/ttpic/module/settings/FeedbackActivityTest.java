/*
 * Drives the feedback screen in Robolectric against a stub HTTP server that the JUnit rule
 * provides. Each form test signs in, clicks the go-to-feedback view to open the form, fills title
 * and content, then fires the send menu action directly. Answers from the network arrive off the
 * main thread, so each test waits with idleUntil, polling a condition such as the expected toast
 * text. The server's recorded request bodies are read back to check the posted fields. Other tests
 * cover the login redirect for a signed-out user and the question list, taken either from stored
 * op data or from the built-in list.
 */
package com.tencent.ttpic.module.settings;

import static com.tencent.ttpic.module.Phone.idleUntil;
import static com.tencent.ttpic.module.Phone.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.logic.manager.AccountManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.concurrent.Callable;

import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * A fresh stub server is used for each test; the unreachable-server test stops it to force a
     * failure.
     */
    @Rule
    public final StubServerRule stubServer = new StubServerRule();

    /**
     * Logging out after every test keeps the account singleton from carrying a signed-in user into
     * the next test, where the signed-out redirect test would then see no redirect.
     */
    @After
    public void signOut() {
        if (AccountManager.getInstance().isLoggedIn()) {
            AccountManager.getInstance().logout("20001");
        }
    }

    /**
     * Logs in with the stub account and adds the verification-code step only when login alone
     * leaves the user signed out. Each step idles the main looper so the callbacks it posts run
     * before isLoggedIn is checked.
     */
    private static void signIn() {
        AccountManager accounts = AccountManager.getInstance();
        accounts.login("20001", "secret");
        ShadowLooper.idleMainLooper();
        if (!accounts.isLoggedIn()) {
            accounts.verifyCode("20001", "ab12");
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Signing in first matters, because a click on go_to_feedback while signed out starts the
     * login screen instead of showing the form.
     */
    private static FeedbackActivity openForm(String title, String content) {
        signIn();
        FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
        feedback.findViewById(R.id.go_to_feedback).performClick();
        ((EditText) feedback.findViewById(R.id.feedback_title)).setText(title);
        ((EditText) feedback.findViewById(R.id.content)).setText(content);
        return feedback;
    }

    private static void send(FeedbackActivity feedback) {
        // Calls the menu handler directly with a fake item that carries the send action id, so no
        // real options menu is needed.
        feedback.onOptionsItemSelected(new RoboMenuItem(R.id.action_feedback));
    }

    /**
     * Builds a condition for idleUntil that compares the latest toast text with the string
     * resource. It is evaluated again on each poll, so it turns true only after the asynchronous
     * send has reported.
     */
    private static Callable<Boolean> toastShown(final int message) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RuntimeEnvironment.getApplication().getString(message).equals(toastText());
            }
        };
    }

    @Test
    public void feedbackIsPostedToTheServerAndItsAnswerShown() throws Exception {
        final FeedbackActivity feedback = openForm("Crash", "It closes when I save");
        // setting_notification_frame holds the form; VISIBLE confirms that the click opened it.
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.setting_notification_frame).getVisibility());

        send(feedback);

        // Waiting for the success toast means the request has finished and been recorded before
        // the list of received requests is read.
        idleUntil(toastShown(R.string.settings_feedback_sent));
        Properties form = new Properties();
        // The first recorded feedback body is loaded as a UTF-8 properties file, which yields the
        // form fields by name; its data field carries the JSON payload.
        form.load(new InputStreamReader(new FileInputStream(stubServer.server().received("feedback").get(0)), "UTF-8"));
        JSONObject data = new JSONObject(form.getProperty("data"));
        // The title is sent with a bracketed platform-and-version prefix in front of the user's
        // text.
        assertEquals("[Android-1.0] Crash", data.getString("Title"));
        assertEquals("It closes when I save", data.getString("Content"));
        assertEquals(1006, data.getInt("AppId"));
        // Back on the questions, with the form cleared.
        assertEquals(View.GONE, feedback.findViewById(R.id.setting_notification_frame).getVisibility());
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.common_qa).getVisibility());
        assertEquals("", ((EditText) feedback.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void emptyFeedbackIsNotSent() throws Exception {
        FeedbackActivity feedback = openForm("Crash", "");

        send(feedback);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.settings_feedback_empty), toastText());
        // Empty content is rejected locally with a toast. The half-second sleep gives any stray
        // background request time to reach the server, so an empty list means nothing was sent,
        // not merely nothing yet.
        Thread.sleep(500);
        assertTrue(stubServer.server().received("feedback").isEmpty());
    }

    @Test
    public void withTheServerAwayTheFormStaysToSendAgain() throws Exception {
        // Stopping the server before the send makes the connection fail.
        stubServer.server().stop();
        FeedbackActivity feedback = openForm("Crash", "Again");

        send(feedback);

        idleUntil(toastShown(R.string.settings_feedback_failed));
        // After a failure the form stays open and keeps its content, so the user can send again.
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.setting_notification_frame).getVisibility());
        assertEquals("Again", ((EditText) feedback.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void aSignedOutUserSignsInBeforeTheForm() {
        // There is no signIn here, and the @After logout leaves no session behind, so the click
        // must redirect to login.
        FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);

        feedback.findViewById(R.id.go_to_feedback).performClick();

        ShadowActivity.IntentForResult login = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals("com.tencent.ttpic.module.account.LoginEntranceActivity",
                login.intent.getComponent().getClassName());
        // The login screen is started for a result with request code 0, and the form stays hidden
        // until that result comes back.
        assertEquals(0, login.requestCode);
        assertEquals(View.GONE, feedback.findViewById(R.id.setting_notification_frame).getVisibility());

        // The user is signed in before RESULT_OK is delivered, matching what a completed login
        // leaves behind; the form then opens.
        signIn();
        shadowOf(feedback).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.setting_notification_frame).getVisibility());
    }

    @Test
    public void theQuestionsComeFromTheServersOpData() throws Exception {
        // Two FAQ entries are stored as op data. The screen loads them asynchronously, which is
        // why the test waits until the adapter has rows.
        SettingsTestUtil.putOp(MaterialDbHelper.OP_FAQ,
                "[{\"title\":\"Where are my pictures?\",\"answer\":\"In the Pitu album.\"},"
                        + "{\"title\":\"How to crop?\",\"answer\":\"Use the crop tool.\"}]");
        FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
        final ListView list = (ListView) feedback.findViewById(R.id.common_qa);

        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });

        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(1, null, list);
        // Rows are numbered from one with a trailing dot, so position 1 shows "2.".
        assertEquals("2.", ((TextView) row.findViewById(R.id.item_serial_num)).getText().toString());
        assertEquals("How to crop?", ((TextView) row.findViewById(R.id.item_title)).getText().toString());
        assertEquals("Use the crop tool.", ((TextView) row.findViewById(R.id.item_answer)).getText().toString());
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.common_qa_title).getVisibility());
    }

    @Test
    public void withoutQuestionsFromTheServerTheBuiltInOnesShow() throws Exception {
        // No FAQ op is stored here, so the list falls back to the built-in FaqList, whose size is
        // the expected count.
        FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
        final ListView list = (ListView) feedback.findViewById(R.id.common_qa);

        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });

        assertEquals(new FaqList().size(), list.getAdapter().getCount());
    }
}
