/*
 * Drives the share screen under Robolectric and checks what it does when a share target is tapped.
 * Each test writes a one-colour PNG into a temporary folder with image, opens the screen on it
 * through open, and finds a share button by its visible label with target. It then checks the
 * toast, the result the screen finished with, or the intent it started. The tests share no state
 * except the temporary folder and Robolectric's package manager, where install adds a package so
 * that a target finds its app. A single image is expected to show six targets and a batch three.
 */
package com.tencent.ttpic.module.share;

import static com.tencent.ttpic.module.Phone.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.ttpic.common.view.HorizontalButtonView;
import com.tencent.ttpic.util.BitmapUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/**
 * The share screen as the editor, the collage and makeup open it after saving.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * TemporaryFolder gives each test a fresh root that JUnit deletes afterwards, so an image
     * saved in one test never reaches another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The Robolectric application context: install changes its package manager, and its strings
     * are what the toasts and labels are compared against.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** A saved picture of one colour. */
    String image(String name, int color) {
        // A 60 by 40 ARGB bitmap filled with one colour is enough for the screen to load a real
        // file.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(folder.getRoot(), name);
        // Asserting SAVE_OK here makes a failed save stop the test at its cause, rather than later
        // when the screen finds no image.
        assertEquals(BitmapUtils.SAVE_OK, BitmapUtils.saveBitmap(bitmap, file.getPath()));
        return file.getPath();
    }

    /**
     * Builds the screen from the two extras it reads, the source module number and the image path.
     * setup carries it to the resumed state, so its views and targets exist on return.
     * ShareDialogsTest reuses this helper.
     */
    static ShareActivity open(int module, String path) {
        Intent intent = new Intent();
        intent.putExtra("from_module", module);
        intent.putExtra("image_path", path);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    /** The share target with the given label. */
    static View target(ShareActivity share, String label) {
        // The buttons are held in a keyed collection, so they are walked by position with valueAt,
        // and each button's label is read from its text child.
        HorizontalButtonView targets = (HorizontalButtonView) share.findViewById(R.id.hb_share);
        for (int i = 0; i < targets.getButtons().size(); i++) {
            View button = (View) targets.getButtons().valueAt(i);
            if (label.equals(((TextView) button.findViewById(R.id.text)).getText().toString())) {
                return button;
            }
        }
        // Failing with the label names the target the screen did not offer, instead of returning
        // null for a later NullPointerException.
        throw new AssertionError("no target " + label);
    }

    static int targetCount(ShareActivity share) {
        return ((HorizontalButtonView) share.findViewById(R.id.hb_share)).getButtons().size();
    }

    /**
     * Adds a bare PackageInfo with only a package name to the shadow package manager, which is
     * enough for a lookup by that name to succeed.
     */
    void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void theSavedImageOpensWithItsShareTargetsAndItsWayOn() {
        String path = image("saved.png", Color.RED);
        ShareActivity share = open(1, path);

        // Opened from module 1 on one image, the screen shows six targets, hides the editor
        // shortcut and labels the repeat button with the back-home string.
        assertEquals(6, targetCount(share));
        assertNotNull(target(share, "微信朋友圈"));
        assertEquals(View.GONE, share.findViewById(R.id.goto_editor).getVisibility());
        assertEquals(context.getString(R.string.back_home),
                ((TextView) share.findViewById(R.id.goto_repeat_opr)).getText().toString());

        // The beauty shortcut finishes the screen with result code 3 and passes module 2 and the
        // same image path back to the caller.
        share.findViewById(R.id.goto_beauty).performClick();
        assertEquals(3, shadowOf(share).getResultCode());
        assertEquals(2, shadowOf(share).getResultIntent().getIntExtra("to_module", -1));
        assertEquals(path, shadowOf(share).getResultIntent().getStringExtra("image_path"));
        assertTrue(share.isFinishing());

        // Opened from module 2, the repeat button finishes with result code 2 instead.
        ShareActivity again = open(2, path);
        again.findViewById(R.id.goto_repeat_opr).performClick();
        assertEquals(2, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());
    }

    @Test
    public void aComparisonWithoutItsSourceSurvivesTheScreenTurning() {
        Intent intent = new Intent();
        intent.putExtra("from_module", 10);
        intent.putExtra("image_path", image("saved.png", Color.RED));
        intent.putExtra("image_source_path", new File(folder.getRoot(), "gone.png").getPath());
        // The source path points at a file that was never written, and recreate tears the activity
        // down and builds it again, so this covers the screen restoring its state without that
        // file; it must still offer six targets.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().recreate().get();

        assertEquals(6, targetCount(share));
    }

    @Test
    public void weChatSharesSayWeChatIsMissing() {
        ShareActivity share = open(1, image("saved.png", Color.RED));

        // No WeChat app is installed here, so both WeChat targets toast the not-installed text.
        // ShadowToast.reset between the taps makes the second check see only the second toast.
        target(share, "微信好友").performClick();
        assertEquals(context.getString(R.string.wechat_not_installed), toastText());
        ShadowToast.reset();
        target(share, "微信朋友圈").performClick();
        assertEquals(context.getString(R.string.wechat_not_installed), toastText());
        // Neither tap started an activity.
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    /** WeChat's answer to a share, as its event handler gets it. */
    @Test
    public void weChatAnswersBecomeTheirMessages() {
        ShareActivity share = open(1, image("saved.png", Color.RED));
        // Each row pairs an error code that WeChat may return with the string the screen should
        // toast. ERR_SENT_FAILED is expected to give the unknown-error text.
        int[][] answers = {
                { BaseResp.ErrCode.ERR_OK, R.string.share_wechat_success },
                { BaseResp.ErrCode.ERR_USER_CANCEL, R.string.share_wechat_cancel },
                { BaseResp.ErrCode.ERR_AUTH_DENIED, R.string.share_wechat_deny },
                { BaseResp.ErrCode.ERR_SENT_FAILED, R.string.share_wechat_unknown_err } };
        for (int[] answer : answers) {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = answer[0];
            // onResp is called directly, the way WeChat's SDK calls its handler, so no WeChat app
            // is needed.
            share.onResp(resp);
            assertEquals(context.getString(answer[1]), toastText());
        }
    }

    @Test
    public void qqAndQzoneSayWhenTheirAppIsMissing() {
        ShareActivity share = open(1, image("saved.png", Color.RED));

        // With neither app installed, each target's toast names its own missing app.
        target(share, "QQ好友").performClick();
        assertEquals(context.getString(R.string.qq_not_installed), toastText());
        target(share, "QQ空间").performClick();
        assertEquals(context.getString(R.string.qzone_not_installed), toastText());

        // With the app there, the QQ SDK answers (its stand-in: QQ is missing) through the listener.
        install("com.tencent.mobileqq");
        ShadowToast.reset();
        target(share, "QQ好友").performClick();
        // After the install, the tap shows no toast at once. The answer comes back as a task
        // posted to the main looper, so the toast appears only once idle runs it.
        assertNull(toastText());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.qq_not_installed), toastText());
    }

    @Test
    public void weiboHandsTheImageToTheSystemChooser() {
        // Weibo is installed before the screen opens, so the tap reaches the share intent.
        install("com.sina.weibo");
        String path = image("saved.png", Color.RED);
        ShareActivity share = open(1, path);

        target(share, "新浪微博").performClick();

        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.sina.weibo", send.getPackage());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.parse("file://" + path), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("#天天P图#", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A batch (module 4) offers Qzone, Moments and Sina Weibo, and sends every picture. */
    @Test
    public void aBatchOffersThreeTargetsAndSendsEveryPicture() {
        // Qzone's package is installed so the Qzone target sends. The image_path extra holds the
        // second file, but the image_files list is what gets sent.
        install("com.qzone");
        ArrayList<String> files = new ArrayList<String>();
        files.add(image("batch_1.png", Color.RED));
        files.add(image("batch_2.png", Color.BLUE));
        Intent intent = new Intent();
        intent.putExtra("from_module", 4);
        intent.putExtra("image_path", files.get(1));
        intent.putStringArrayListExtra("image_files", files);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();

        // Module 4 gives three targets instead of six.
        assertEquals(3, targetCount(share));
        target(share, "QQ空间").performClick();

        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.parse("file://" + files.get(0)), streams.get(0));
        assertEquals(Uri.parse("file://" + files.get(1)), streams.get(1));
        assertEquals(200, send.getIntExtra("SHARE_SUBTYPE", 0));
        assertFalse(send.hasExtra(Intent.EXTRA_TEXT));
    }
}
