/*
 * Drives the account screens under Robolectric: the entrance that chooses how to sign in, the
 * sign-in screen with its field checks and verify-code dialog, and the settings entry that leads
 * to signing out. Each test builds its activities directly, types into their fields and clicks
 * views. It then idles the main looper so queued work runs before the assertions read toasts,
 * results and preferences. The account manager is one shared instance, so a @Before step signs out
 * before every test. signIn is public and static so other tests can reach the signed-in state the
 * way a user does.
 */
package com.tencent.ttpic.module.account;

import static com.tencent.ttpic.module.Phone.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.Preference;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.manager.AccountManager;
import com.tencent.ttpic.module.settings.SettingsActivity;
import com.tencent.ttpic.module.settings.SettingsFragment;
import com.tencent.ttpic.util.AccountPrefs;
import com.tencent.ttpic.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SignInScreensTest {

    private final AccountManager accounts = AccountManager.getInstance();

    /** The account manager outlives a test: each starts signed out. */
    @Before
    public void signOut() {
        // Clears any login callback an earlier test registered, then logs out by the stored name
        // only when someone is signed in.
        accounts.registerLoginCallback(null);
        if (accounts.isLoggedIn()) {
            accounts.logout(accounts.getStatusHolder().name);
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads the pixel at (1, 1) of the verify-code picture. The test tells two pictures apart by
     * this single colour. It throws ClassCastException if the image holds anything but a
     * BitmapDrawable.
     */
    private static int pictureColour(AlertDialog dialog) {
        ImageView image = dialog.findViewById(R.id.image);
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1);
    }

    /** Signs the account in as a user does: the sign-in screen, then the code it asks for. */
    public static void signIn(String account) {
        WtLoginActivity screen = Robolectric.setupActivity(WtLoginActivity.class);
        type(screen, R.id.account, account);
        type(screen, R.id.password, "secret");
        screen.findViewById(R.id.sign_in).performClick();
        // Runs what the click queued on the main looper, so the dialog it leads to is shown before
        // it is fetched.
        ShadowLooper.idleMainLooper();
        // getLatestAlertDialog returns the most recent dialog; if none appeared, the next line
        // fails.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.text)).setText("ab12");
        // Any non-empty code is accepted here. The verify-code test shows that an empty code is
        // refused.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void entranceOffersQqSignInAndReturnsItsResult() {
        LoginEntranceActivity entrance = Robolectric.setupActivity(LoginEntranceActivity.class);
        ShadowActivity shadow = shadowOf(entrance);

        // no QQ app to sign in through
        entrance.findViewById(R.id.btn_quick).performClick();
        // Without an installed app to hand the sign-in to, the quick button only shows the
        // settings_qq_version toast.
        assertEquals(entrance.getString(R.string.settings_qq_version), toastText());

        entrance.findViewById(R.id.btn_normal).performClick();
        // The ordinary sign-in screen is started for a result. When RESULT_OK is fed back, the
        // entrance must finish with that same code.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(WtLoginActivity.class.getName(), started.intent.getComponent().getClassName());

        shadow.receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(entrance.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    }

    @Test
    public void signInChecksTheAccountAndPasswordFirst() {
        WtLoginActivity screen = Robolectric.setupActivity(WtLoginActivity.class);
        View signIn = screen.findViewById(R.id.sign_in);

        signIn.performClick();
        assertEquals(screen.getString(R.string.login_empty_username), toastText());

        // The account is no longer empty, so it passes that check and fails the format check on
        // its letters. The digits-only "10001" then passes, and the empty password is reported.
        type(screen, R.id.account, "qq10001");
        signIn.performClick();
        assertEquals(screen.getString(R.string.login_illegal_username), toastText());

        type(screen, R.id.account, "10001");
        signIn.performClick();
        assertEquals(screen.getString(R.string.login_empty_password), toastText());
        // Idling after the three refusals confirms that no queued work signs the account in
        // anyway.
        ShadowLooper.idleMainLooper();
        assertFalse(accounts.isLoggedIn());
    }

    @Test
    public void signInAsksForTheVerifyCodeThenKeepsTheAccountAndReturns() {
        WtLoginActivity screen = Robolectric.setupActivity(WtLoginActivity.class);
        type(screen, R.id.account, "20002");
        type(screen, R.id.password, "secret");
        screen.findViewById(R.id.sign_in).performClick();
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        int first = pictureColour(dialog);
        // R.id.button loads another picture, and a different pixel at (1, 1) shows it changed.
        dialog.findViewById(R.id.button).performClick();
        ShadowLooper.idleMainLooper();
        assertNotEquals(first, pictureColour(dialog));

        // an empty code keeps the dialog up
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(screen.getString(R.string.login_verify_code_empty), toastText());
        assertTrue(dialog.isShowing());

        ((TextView) dialog.findViewById(R.id.text)).setText("ab12");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // After a valid code, the typed account ends up in three places: the manager's status
        // holder, pref_key_account and the nickname key.
        assertEquals(screen.getString(R.string.login_success), toastText());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("20002", accounts.getStatusHolder().name);
        assertEquals("20002", PrefsUtil.getPrefs().getString("pref_key_account", null));
        assertEquals("20002", PrefsUtil.getPrefs().getString(AccountPrefs.KEY_NICKNAME, null));
    }

    @Test
    public void signingOutFromSettingsClearsTheAccount() {
        signIn("30003");
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsFragment fragment = (SettingsFragment) settings.get().getSupportFragmentManager()
                .findFragmentById(R.id.container);
        Preference account = fragment.findPreference("pref_key_qq_account");
        assertEquals("30003", account.getSummary().toString());

        // a tap on the account entry opens the entrance, which hands a signed-in user on
        ListAdapter entries = fragment.getPreferenceScreen().getRootAdapter();
        // Preferences have no view ids, so the loop finds the account entry's row in the root
        // adapter and clicks that position.
        for (int i = 0; i < entries.getCount(); i++) {
            if (entries.getItem(i) == account) {
                fragment.getListView().performItemClick(null, i, i);
            }
        }
        Intent entry = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(LoginEntranceActivity.class.getName(), entry.getComponent().getClassName());
        // Each activity is built with the intent the previous screen started, so the extras that
        // screen set reach it.
        LoginEntranceActivity entrance = Robolectric.buildActivity(LoginEntranceActivity.class, entry).setup().get();
        Intent next = shadowOf(entrance).getNextStartedActivity();
        WtLoginActivity screen = Robolectric.buildActivity(WtLoginActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sign_out_container).getVisibility());
        assertEquals(screen.getString(R.string.logined_user, "30003"),
                ((TextView) screen.findViewById(R.id.username)).getText().toString());

        screen.findViewById(R.id.sign_out).performClick();

        assertFalse(accounts.isLoggedIn());
        assertEquals(null, PrefsUtil.getPrefs().getString("pref_key_account", null));
        assertTrue(screen.isFinishing());
        // The summary is checked after settings is paused and resumed; at that point it must show
        // the unbound text.
        settings.pause().resume();
        assertEquals(screen.getString(R.string.settings_account_unbind), account.getSummary().toString());
    }
}
