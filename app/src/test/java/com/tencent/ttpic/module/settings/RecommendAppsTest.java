/*
 * Checks the recommended-apps list, built from op data, in the settings grid and in the overflow
 * screen. Setup stores five apps as recommend op JSON and installs two of them with launcher
 * entries. A tap either launches an installed app or starts UpdateService with the app's download
 * URL. The grid shows three apps plus a "more" cell, which opens MoreRecommendActivity; that
 * screen lists the remaining two with a download or open button chosen by installed state. The
 * test also checks that showing the recommend preference clears the new-settings flag.
 */
package com.tencent.ttpic.module.settings;

import static com.tencent.ttpic.module.Phone.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.logic.manager.UpdateService;
import com.tencent.ttpic.util.PrefsUtil;

import it.sephiroth.android.library.widget.HListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RecommendAppsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds one JSON entry whose icon and download URLs are derived from the name, so the test
     * can predict values such as Music.apk.
     */
    private static String app(String name, String packageName) {
        return "{\"name\":\"" + name + "\",\"iconUrl\":\"http://127.0.0.1:9/" + name + ".png\","
                + "\"downloadUrl\":\"http://127.0.0.1:9/" + name + ".apk\",\"packageName\":\"" + packageName + "\"}";
    }

    /** The device has the app, with a launcher entry. */
    private void install(String packageName) {
        // Installs the package through the shadow package manager and gives it a Main activity
        // with a MAIN/LAUNCHER filter, so a launch-intent lookup for the package resolves and the
        // app can be opened.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    @Before
    public void fiveApps() {
        // Positions in the grid and in the list follow this JSON order. Camera and Video are
        // installed; Music, Maps and Notes are not.
        SettingsTestUtil.putOp(MaterialDbHelper.OP_RECOMMEND, "[" + app("Camera", "com.example.camera") + ","
                + app("Music", "com.example.music") + "," + app("Maps", "com.example.maps") + ","
                + app("Notes", "com.example.notes") + "," + app("Video", "com.example.video") + "]");
        install("com.example.camera");
        install("com.example.video");
    }

    /**
     * Inflates a fresh row for the position, since a null convertView forces a new view, and
     * returns its child so that clicks go through the adapter's own listeners.
     */
    private static View tapTarget(ListAdapter adapter, int position, View parent, int id) {
        return adapter.getView(position, null, (android.view.ViewGroup) parent).findViewById(id);
    }

    @Test
    public void theSettingsGridOpensOrDownloadsAnAppOrShowsTheRest() throws Exception {
        // The flag is set first so the test can see the settings screen remove it once the
        // recommend preference appears.
        PrefsUtil.getPrefs().edit().putBoolean("m_prefs_key_app_new_settings", true).commit();
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        final SettingsFragment fragment = SettingsActivityTest.fragmentOf(settings);
        // The recommend preference appears only after the op data has been read asynchronously, so
        // the test waits for it.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fragment.findPreference("pref_key_recommend") != null;
            }
        });
        assertFalse(PrefsUtil.getPrefs().contains("m_prefs_key_app_new_settings"));

        View row = fragment.findPreference("pref_key_recommend").getView(null, fragment.getListView());
        HListView grid = (HListView) row.findViewById(R.id.preference_gridview_list);
        ListAdapter cells = grid.getAdapter();
        // Five apps give four cells: Camera, Music and Maps, then the more cell at position 3.
        assertEquals(4, cells.getCount());
        assertEquals("Maps", ((TextView) tapTarget(cells, 2, grid, R.id.item_preference_gridview_name)).getText());
        assertEquals(View.VISIBLE, tapTarget(cells, 3, grid, R.id.item_preference_gridview_more).getVisibility());

        // Camera is installed, so its cell launches it. Music is not, so its cell starts the
        // download service with the Music URL.
        tapTarget(cells, 0, grid, R.id.item_preference_gridview_framelayout).performClick();
        assertEquals("com.example.camera", shadowOf(settings).getNextStartedActivity().getComponent().getPackageName());
        tapTarget(cells, 1, grid, R.id.item_preference_gridview_framelayout).performClick();
        Intent download = shadowOf(settings).getNextStartedService();
        assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/Music.apk", download.getStringExtra("UpdateUrl"));
        tapTarget(cells, 3, grid, R.id.item_preference_gridview_framelayout).performClick();
        Intent more = shadowOf(settings).getNextStartedActivity();
        assertEquals(MoreRecommendActivity.class.getName(), more.getComponent().getClassName());

        // Builds the more screen from the intent the grid started, so it receives whatever extras
        // the grid put there.
        MoreRecommendActivity list = Robolectric.buildActivity(MoreRecommendActivity.class, more).setup().get();
        ListFragment rest = (ListFragment) list.getSupportFragmentManager().findFragmentById(R.id.container);
        ListAdapter rows = rest.getListAdapter();
        // The remaining two are Notes, not installed and labelled download, and Video, installed
        // and labelled open.
        assertEquals(2, rows.getCount());
        Button notes = (Button) tapTarget(rows, 0, rest.getListView(), R.id.setting_more_recommend_button);
        Button video = (Button) tapTarget(rows, 1, rest.getListView(), R.id.setting_more_recommend_button);
        assertEquals(context.getString(R.string.recommend_download), notes.getText().toString());
        assertEquals(context.getString(R.string.recommend_open), video.getText().toString());

        notes.performClick();
        assertEquals("http://127.0.0.1:9/Notes.apk", shadowOf(list).getNextStartedService().getStringExtra("UpdateUrl"));
        video.performClick();
        assertEquals("com.example.video", shadowOf(list).getNextStartedActivity().getComponent().getPackageName());
    }
}
