/*
 * Drives the main screen through a Phone helper backed by a stub server: first and repeated
 * starts, the alert shown without OpenGL ES 2, each module button, the tips strip, the advert
 * popup, the guide asked for in the settings and the back press. start prepares the device and
 * launches through the launcher intent. shown picks a dialog still on screen from those
 * Robolectric recorded, while tap and open drive the settings list and the buttons, settling the
 * phone after each step so activity starts and finishes are processed before the assertions.
 * Several checks wait on background loading through phone.waitFor or polling.
 */
package com.tencent.ttpic.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.database.Cursor;
import android.os.Looper;
import android.preference.Preference;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.FullscreenDialog;
import com.tencent.ttpic.common.view.SpinnerProgressDialog;
import com.tencent.ttpic.logic.advert.OpIconHelper;
import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.logic.db.OpDetailRecord;
import com.tencent.ttpic.logic.model.TipInfo;
import com.tencent.ttpic.module.browser.BrowserActivity;
import com.tencent.ttpic.module.cosmetics.fun.CosFunSelectActivity;
import com.tencent.ttpic.module.guide.GuideWebActivity;
import com.tencent.ttpic.module.material.LibraryActivity;
import com.tencent.ttpic.module.settings.FeedbackActivity;
import com.tencent.ttpic.module.settings.SettingsActivity;
import com.tencent.ttpic.module.settings.SettingsFragment;
import com.tencent.ttpic.module.template.TemplateActivity;
import com.tencent.ttpic.util.PrefsUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The stub server supplies the tips, banner, advert and guide data these tests expect, and
     * receives the report.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * One Phone per test, so each test starts from its own activity stack.
     */
    private final Phone phone = new Phone();

    /**
     * Phone.setDevice must run before the launch; the alert test does the same before building its
     * activity.
     */
    private MainActivity start() {
        Phone.setDevice();
        return (MainActivity) phone.start(Phone.launcherIntent(), null);
    }

    /**
     * ShadowDialog keeps every dialog shown since its last reset, dismissed ones included, so
     * isShowing narrows it to those still up; null when none of the type is.
     */
    private static Dialog shown(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void firstStartLoadsTheDataUnderTheProgressThenShowsAButtonPerModule() {
        MainActivity main = start();

        // The first dialog recorded is the progress, and it is already closed by the time start
        // returns.
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof SpinnerProgressDialog);
        assertNull(shown(SpinnerProgressDialog.class));
        // At least one category is expected once the first start has loaded the data.
        Cursor categories = MaterialDbHelper.queryCategory(main, new String[] {"id"}, -1, 20, null);
        assertTrue(categories.getCount() > 0);
        categories.close();
        int[] buttons = {R.id.btn_editor, R.id.btn_beauty, R.id.btn_collage, R.id.btn_cosmetics, R.id.btn_buckle,
                R.id.btn_batch, R.id.btn_cosfun, R.id.btn_material, R.id.btn_settings};
        for (int id : buttons) {
            assertTrue(main.findViewById(id).isShown());
        }

        // Started again with the storage gone: the op data version is reset, so the server sends
        // all its op data again (the tips, dropped here), and the data is loaded under the progress.
        new File(PrefsUtil.getPrefs().getString("pref_key_data_marker", null)).delete();
        main.getContentResolver().delete(OpDetailRecord.contentUri, null, null);
        main.finish();
        phone.settle();
        // Cleared so that get(0) below is the first dialog of the second start.
        ShadowDialog.reset();
        MainActivity again = (MainActivity) phone.start(Phone.launcherIntent(), null);
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof SpinnerProgressDialog);
        assertNull(shown(SpinnerProgressDialog.class));
        // The tips are stored in the background, so this waits until any appear.
        phone.waitFor(() -> !MaterialDbHelper.queryTips(again).isEmpty());
        assertEquals("New frames in the library", MaterialDbHelper.queryTips(again).get(0).text);
        assertTrue(again.findViewById(R.id.btn_editor).isShown());
    }

    @Test
    public void withoutOpenGlEs2OnlyTheAlertShowsAndItsConfirmCloses() {
        Phone.setDevice();
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo config = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so this reports OpenGL ES
        // 1.0.
        config.reqGlEsVersion = 0x10000;
        shadowOf(manager).setDeviceConfigurationInfo(config);
        // Built with Robolectric directly instead of phone.start, so the activity is set up with
        // the reduced configuration.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Phone.launcherIntent()).setup().get();

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(main.getString(R.string.gles_unsupported), shadowOf(alert).getMessage().toString());
        // Data version 0: nothing was loaded while the alert was up.
        assertEquals(0, PrefsUtil.getPrefs().getInt("pref_key_data_version", 0));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper, which finishes the activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(main).getResultCode());
    }

    /** Taps the preference of the key in the settings list. */
    private void tap(SettingsActivity settings, String key) {
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager()
                .findFragmentById(R.id.container);
        // The root adapter lists the screen's preferences in order; the index found is passed as
        // both position and id.
        ListAdapter adapter = fragment.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
                fragment.getListView().performItemClick(null, i, i);
                phone.settle();
                return;
            }
        }
        // The key was not among the listed preferences.
        throw new AssertionError("no preference " + key);
    }

    /** Taps the button and checks the screen it opened; back then returns to the main screen. */
    private Intent open(String button, Class<? extends Activity> screen) {
        // phone.click takes a view id name and reports whether it clicked; the name doubles as the
        // failure message.
        assertTrue(button, phone.click(button));
        Activity top = phone.top();
        assertEquals(button, screen, top.getClass());
        assertFalse(button, top.isFinishing());
        Intent intent = top.getIntent();
        // Finishing and settling brings the main screen back to the top, and the intent is handed
        // back so callers can check its extras.
        top.finish();
        phone.settle();
        assertTrue(phone.top() instanceof MainActivity);
        return intent;
    }

    @Test
    public void eachModuleButtonOpensItsScreen() {
        start();

        Intent editor = open("btn_editor", BrowserActivity.class);
        // Module codes expected in to_module: editor 1, beauty 2, collage 3, batch 4, buckle 5,
        // cosmetics 10.
        assertEquals(1, editor.getIntExtra("to_module", 0));
        assertTrue(editor.getBooleanExtra("single", false));
        assertEquals(2, open("btn_beauty", BrowserActivity.class).getIntExtra("to_module", 0));
        assertEquals(10, open("btn_cosmetics", BrowserActivity.class).getIntExtra("to_module", 0));
        assertEquals(3, open("btn_collage", TemplateActivity.class).getIntExtra("to_module", 0));
        assertEquals(4, open("btn_batch", TemplateActivity.class).getIntExtra("to_module", 0));
        Intent buckle = open("btn_buckle", TemplateActivity.class);
        assertEquals(5, buckle.getIntExtra("to_module", 0));
        // Buckle alone is expected to ask for cropping.
        assertTrue(buckle.getBooleanExtra("need_crop", false));
        open("btn_cosfun", CosFunSelectActivity.class);
        open("btn_material", LibraryActivity.class);
        open("btn_settings", SettingsActivity.class);

        // Feedback is in the settings.
        assertTrue(phone.click("btn_settings"));
        SettingsActivity settings = (SettingsActivity) phone.top();
        // The feedback preference is expected to open the feedback screen on top of the settings.
        tap(settings, "pref_key_feedback");
        assertEquals(FeedbackActivity.class, phone.top().getClass());
    }

    @Test
    public void tipsStripShowsTheServersTipAndOpensItsPageAsSeen() {
        MainActivity main = start();

        TextView tips = (TextView) main.findViewById(R.id.tips);
        // The tip text is filled in the background, so this waits for it.
        phone.waitFor(() -> tips.getText().length() > 0);
        assertEquals("New frames in the library", tips.getText().toString());
        // Index 2 of the compound drawables is the right-hand one; it is expected while the tip is
        // unseen.
        assertNotNull(tips.getCompoundDrawables()[2]);

        // The footer opens the guide page, and the tip is expected to be marked as seen
        // afterwards.
        Intent page = open("footer", GuideWebActivity.class);
        // The page URL is expected to end with version=20.
        assertTrue(page.getStringExtra("url").endsWith("/guide.html?version=20"));
        List<TipInfo> seen = MaterialDbHelper.queryTips(main);
        assertTrue(seen.get(0).noNewIcon);
    }

    @Test
    public void advertPopupShowsOnTheStartAfterItsPictureArrived() throws Exception {
        start();
        // The first start only fetches the advert's picture.
        phone.waitFor(() -> OpIconHelper.isCached(server.server().getUrl() + "/banner.png"));
        assertNull(shown(FullscreenDialog.class));
        phone.top().finish();
        phone.settle();
        ShadowDialog.reset();

        // A second launch, now with the picture cached.
        MainActivity main = (MainActivity) phone.start(Phone.launcherIntent(), null);
        // The data is loaded already: this start loads nothing, so shows no progress.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof SpinnerProgressDialog);
        }
        // The popup appears in the background, so this waits for it.
        phone.waitFor(() -> shown(FullscreenDialog.class) != null);
        Dialog popup = shown(FullscreenDialog.class);
        assertEquals("Frames for every photo",
                ((TextView) popup.findViewById(R.id.op_ad_text)).getText().toString());
        // The main screen keeps the popup as its currentDialog.
        assertEquals(popup, main.currentDialog);
        popup.findViewById(R.id.close_btn).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void guideAskedForInTheSettingsShowsOverTheMainScreen() {
        start();
        assertTrue(phone.click("btn_settings"));
        // The guide preference is expected to close the settings and return to the main screen.
        tap((SettingsActivity) phone.top(), "pref_key_guide_page");

        // The settings close with result 4 and the main screen shows its guide; a tap on its
        // page closes it.
        assertTrue(phone.top() instanceof MainActivity);
        Dialog guide = shown(FullscreenDialog.class);
        assertNotNull(guide);
        ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertFalse(guide.isShowing());
    }

    @Test
    public void backLeavesTheMainScreenAndSendsTheDataReport() throws Exception {
        MainActivity main = start();
        main.onBackPressed();
        phone.settle();

        assertTrue(main.isFinishing());
        // Polls up to 50 times, 100 ms apart, for a "report" request to reach the stub server.
        for (int i = 0; i < 50 && server.server().received("report").isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertFalse(server.server().received("report").isEmpty());
    }
}
