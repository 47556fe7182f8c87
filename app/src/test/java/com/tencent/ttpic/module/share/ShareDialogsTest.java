/*
 * Checks the prompts the share screen raises after a save or share, and the unlock dialog that
 * other screens open. Screens are opened through ShareActivityTest.open on a freshly saved green
 * PNG. Preferences in PrefsUtil carry state from one opening to the next: a save counter, flags
 * that stop a prompt from showing twice, and the unlock flags that a share sets. runAnimations
 * advances the dialogs' animated steps. Dialogs are read through ShadowDialog, which a test resets
 * before checking that no new dialog came.
 */
package com.tencent.ttpic.module.share;

import static com.tencent.ttpic.module.Phone.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.PrefsUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The dialogs of the share screen (rating after the second save, telling friends after the second
 * fun-makeup share) and the share-to-unlock dialog of a locked collage, filter or slimming.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogsTest {

    /**
     * Holds the saved image; JUnit removes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes a green PNG named saved.png and opens the share screen on it for the given module;
     * each call overwrites the same file.
     */
    private ShareActivity open(int module) {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        File file = new File(folder.getRoot(), "saved.png");
        assertEquals(BitmapUtils.SAVE_OK, BitmapUtils.saveBitmap(bitmap, file.getPath()));
        return ShareActivityTest.open(module, file.getPath());
    }

    /**
     * Registers the package name with Robolectric's package manager, so a check for that app finds
     * it.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /**
     * Advances the main looper by two seconds of virtual time, which runs the delayed posts and
     * animation frames the dialogs wait on; no real time passes.
     */
    private static void runAnimations() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void theSecondSaveAsksOnceForARating() {
        // The save counter is seeded at 2 before module 3 opens. The popup-rate flag then records
        // that the prompt has been shown.
        PrefsUtil.getPrefs().edit().putInt("pref_key_pic_save_count", 2).apply();
        ShareActivity share = open(3);
        // the dialog comes when the "saved" hint has played
        runAnimations();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        assertTrue(PrefsUtil.getPrefs().getBoolean("pref_key_has_popup_rate", false));

        // a tap on the rating button spreads it over the feedback button, then offers the store
        rating.findViewById(R.id.rating).performClick();
        // The feedback button hides at once, but the rate wording shows only after the animation
        // has run.
        assertEquals(View.GONE, rating.findViewById(R.id.feedback).getVisibility());
        runAnimations();
        assertEquals(View.VISIBLE, rating.findViewById(R.id.wording_rate).getVisibility());
        rating.findViewById(R.id.rating_bg).performClick();
        assertEquals("market://details?id=" + context.getPackageName(),
                shadowOf(share).getNextStartedActivity().getDataString());
        assertFalse(rating.isShowing());

        // With the popup-rate flag set, a later opening shows no dialog, even after the animations
        // have run.
        ShadowDialog.reset();
        open(3);
        runAnimations();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theSecondFunMakeupShareAsksToTellFriends() {
        install("com.qzone");
        // The first module-16 opening shows no tell-friends dialog; the second one does.
        open(16);
        assertFalse(ShadowDialog.getLatestDialog() instanceof TellFriendsDialog);

        ShareActivity share = open(16);
        Dialog tell = ShadowDialog.getLatestDialog();
        assertTrue(tell instanceof TellFriendsDialog);
        assertTrue(tell.isShowing());

        // Qzone gets the share wording followed by UnlockDialog.SHARE_URL as its text. WeChat is
        // not installed, so its button only toasts.
        tell.findViewById(R.id.share_qzone).performClick();
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.qzone", send.getPackage());
        assertEquals(context.getString(R.string.share_wording) + UnlockDialog.SHARE_URL,
                send.getStringExtra(Intent.EXTRA_TEXT));
        tell.findViewById(R.id.share_wechat_moment).performClick();
        assertEquals(context.getString(R.string.wechat_not_installed), toastText());

        // once told, later shares do not ask again
        ShadowDialog.reset();
        open(16);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aShareFromTheUnlockDialogUnlocksTheCollages() throws InterruptedException {
        install("com.qzone");
        // A bare activity hosts the dialog and records the chooser it starts. No handler is passed
        // here.
        Activity host = Robolectric.setupActivity(Activity.class);
        // as the template gallery opens it for a locked collage
        UnlockDialog dialog = new UnlockDialog(3, host, null, 1);
        dialog.show();
        // Built with 3 as its first argument, the dialog shows the collage-to-Moments text.
        assertEquals(context.getString(R.string.share_unlock_collage_moments),
                ((TextView) dialog.findViewById(R.id.share_unlock_text)).getText().toString());

        dialog.findViewById(R.id.share_qzone).performClick();

        assertEquals(Intent.ACTION_CHOOSER, shadowOf(host).getNextStartedActivity().getAction());
        // the unlock runs on the cache manager's thread
        for (int i = 0; i < 500 && !PrefsUtil.getPrefs().getBoolean("pref_key_collage_unlock", false); i++) {
            Thread.sleep(10);
        }
        // The poll above stops as soon as the flag is set, or after 500 tries of 10 ms, about five
        // seconds. This assert fails if the background thread never wrote it.
        assertTrue(PrefsUtil.getPrefs().getBoolean("pref_key_collage_unlock", false));
    }

    /** type is the locked item, from what the share unlocks; the host hears of each share. */
    @Test
    public void anUnlockNeedsAShareThatStarted() {
        // The handler records each message's what on the main looper, so told fills only when that
        // looper is idled.
        final List<Integer> told = new ArrayList<Integer>();
        Handler host = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                told.add(msg.what);
            }
        };
        Activity editor = Robolectric.setupActivity(Activity.class);
        // Built with 2 and 3 around the host handler. The checks below show that its share sets
        // the slimming unlock, leaves the filter flag alone and sends the host message 2.
        UnlockDialog dialog = new UnlockDialog(2, editor, host, 3);
        dialog.show();

        // Without Weibo the tap only toasts and sets no flag.
        dialog.findViewById(R.id.share_sina).performClick();
        assertEquals(context.getString(R.string.sina_not_installed), toastText());
        assertFalse(PrefsUtil.getPrefs().getBoolean("pref_key_beauty_slim_unlock", false));

        install("com.sina.weibo");
        dialog.findViewById(R.id.share_sina).performClick();
        // After the install, the flag is already set when performClick returns, with no waiting,
        // unlike the collage unlock above.
        assertTrue(PrefsUtil.getPrefs().getBoolean("pref_key_beauty_slim_unlock", false));
        assertFalse(PrefsUtil.getPrefs().getBoolean("pref_key_editor_filter_unlock", false));
        shadowOf(Looper.getMainLooper()).idle();
        // By the time the looper is idled, the host has been sent message 2 twice.
        assertEquals(Arrays.asList(2, 2), told);

        dialog.findViewById(R.id.dialog_tell_close_btn).performClick();
        assertFalse(dialog.isShowing());
    }
}
