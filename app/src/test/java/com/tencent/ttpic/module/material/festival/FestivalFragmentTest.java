/*
 * Robolectric tests of FestivalFragment inside LibraryActivity. setUp writes a festival pack
 * (festival.json from CONFIG plus small PNGs) and points the preferences at it. It seeds one frame
 * material whose package URL answers 404, starts the activity, and waits until the fragment has
 * built its content. The tests then check the layout scaled from a 640-wide design, the swinging
 * layer, the result of a filter item, and how a failed download is reported.
 */
package com.tencent.ttpic.module.material.festival;

import static com.tencent.ttpic.module.Phone.idleUntil;
import static com.tencent.ttpic.module.Phone.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.module.material.LibraryActivity;
import com.tencent.ttpic.module.material.PackageServer;
import com.tencent.ttpic.module.material.festival.view.FestivalCategoryView;
import com.tencent.ttpic.module.material.festival.view.FestivalItemView;
import com.tencent.ttpic.util.DeviceInfo;
import com.tencent.ttpic.util.PrefsUtil;
import com.tencent.ttpic.util.cache.CacheFileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FestivalFragmentTest {

    /**
     * Sizes and positions are in 640-wide design units. The categories are listed out of index
     * order (filter at index 1 before frame at index 0), so the page has to sort them. Only the
     * frame item has a thumbnail, padding and background image.
     */
    private static final String CONFIG = "{\"titleColor\":\"#FF0000\","
            + "\"dividerImage\":{\"path\":\"banner.png\",\"width\":640,\"height\":80},"
            + "\"backgroundLayer\":{\"x\":200,\"y\":300,\"startTime\":0.25,\"endTime\":2.0,\"scaleX\":0.5,"
            + "\"image\":{\"path\":\"lantern.png\",\"width\":120,\"height\":250}},"
            + "\"categories\":["
            + "{\"id\":\"filter\",\"index\":1,\"icon\":{\"path\":\"icon.png\",\"width\":640,\"height\":40},"
            + "\"background\":{\"path\":\"bg.png\",\"width\":640,\"height\":200},"
            + "\"items\":[{\"id\":\"sunny\",\"left\":40,\"top\":20,\"width\":160,\"height\":160}]},"
            + "{\"id\":\"frame\",\"index\":0,\"iconUrl\":\"done.png\","
            + "\"icon\":{\"path\":\"icon.png\",\"width\":640,\"height\":40},"
            + "\"background\":{\"path\":\"bg.png\",\"width\":640,\"height\":320},"
            + "\"items\":[{\"id\":\"f2\",\"left\":100,\"top\":60,\"width\":200,\"height\":240,\"thumbnail\":\"f2.png\","
            + "\"paddingLeft\":20,\"backgroundImage\":{\"path\":\"ribbon.png\",\"marginTop\":10}}]}]}";

    private final Context context = RuntimeEnvironment.getApplication();
    private PackageServer server;
    private LibraryActivity activity;
    private FestivalFragment festival;

    /**
     * Writes an 8×8 solid green PNG, enough for every image path in the pack to decode.
     */
    private void png(File dir, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** The festival pack as the op data's download leaves it, and the materials it names. */
    @Before
    public void setUp() throws Exception {
        CacheFileUtil.downloadProgress.clear();
        server = new PackageServer();
        // The directory name "fastival_files" is used as written.
        File pack = new File(context.getFilesDir(), "fastival_files/festival");
        pack.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(pack, "festival.json"));
        out.write(CONFIG.getBytes("UTF-8"));
        out.close();
        // The images named in CONFIG plus two handle images, all written into the pack folder.
        for (String name : Arrays.asList("banner.png", "lantern.png", "bg.png", "done.png", "icon.png", "f2.png",
                "ribbon.png", "handle_up@2x.png", "handle_down@2x.png")) {
            png(pack, name);
        }
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so
        // the fragment created below already sees the ready flag and the directory.
        PrefsUtil.getPrefs().edit().putBoolean("m_prefs_op_festival_ready", true)
                .putString("m_prefs_op_festival_dir", pack.getPath()).apply();

        ContentValues category = new ContentValues();
        category.put("id", "frame");
        ContentValues material = new ContentValues();
        material.put("id", "f2");
        material.put("category_id", "frame");
        // No package there: its download fails.
        material.put("package_url", server.url("missing.zip"));
        MaterialDbHelper.saveCategory("frame", category, Arrays.asList(material));

        // Built without idling afterwards; the wait below covers the fragment's asynchronous
        // loading.
        activity = Robolectric.buildActivity(LibraryActivity.class, new Intent(context, LibraryActivity.class))
                .setup().get();
        festival = (FestivalFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.library_festival_container);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three children: the banner at index 0 followed by the two category views.
                return festival.contentRoot.getChildCount() == 3;
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Category views sit at 1 + category in the content root, in sorted index order; each one's
     * child 2 is its item view.
     */
    private FestivalItemView item(int category) {
        return (FestivalItemView) ((FestivalCategoryView) festival.contentRoot.getChildAt(1 + category))
                .getChildAt(2);
    }

    @Test
    public void thePageShowsThePacksCategoriesAndItemsInLayersWithTheSwing() throws Exception {
        // Design values are multiplied by this scale; on a 480 px wide screen, for example, the
        // left of 100 becomes 75.
        float scale = DeviceInfo.getScreenWidth(activity) / 640.0f;
        // Categories in index order, after the banner.
        final FestivalItemView frame = item(0);
        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) frame.getLayoutParams();
        assertEquals((int) (100 * scale), place.leftMargin);
        assertEquals((int) (60 * scale), place.topMargin);
        assertEquals((int) (200 * scale), place.width);
        // Not downloaded: neither progress nor the downloaded mark; a filter always counts as there.
        assertEquals(View.GONE, frame.downloadedIcon.getVisibility());
        assertEquals(View.VISIBLE, item(1).downloadedIcon.getVisibility());

        // Images load off the main thread, so the test waits until the item's foreground, its
        // thumbnail background and the banner all have drawables.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) frame.findViewById(R.id.item_fg)).getDrawable() != null
                        && ((ImageView) frame.findViewById(R.id.item_thumb_bg)).getDrawable() != null
                        && ((ImageView) festival.contentRoot.findViewById(R.id.festival_banner)).getDrawable() != null;
            }
        });
        // The banner's height is the divider image's 80 design units, scaled.
        assertEquals((int) (80 * scale), festival.bannerView.getLayoutParams().height);
        assertNotNull(festival.dangleView.getDrawable());
        // The first swing (half a swing's time) goes on into the endless one.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // After the first swing the dangle view carries an endless RotateAnimation of 2000 ms.
        Animation swing = festival.dangleView.getAnimation();
        assertTrue(swing instanceof RotateAnimation);
        assertEquals(2000, swing.getDuration());
        assertEquals(Animation.INFINITE, swing.getRepeatCount());

        // A filter item opens the editor's filters with it.
        item(1).performClick();
        // The filter item finishes with result code 3; to_template_type carries the editor's
        // filter button id and to_template_id the item id.
        assertEquals(3, shadowOf(activity).getResultCode());
        assertEquals(R.id.editor_btn_filter, shadowOf(activity).getResultIntent().getIntExtra("to_template_type", 0));
        assertEquals("sunny", shadowOf(activity).getResultIntent().getStringExtra("to_template_id"));
    }

    @Test
    public void aFailedDownloadShowsTheError() throws Exception {
        // Clicking the frame item starts a download of "missing.zip", which the server answers
        // with 404 because the path does not end in ".olm".
        item(0).performClick();

        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals(context.getString(R.string.material_download_failed), toastText());
        // After the failure the progress bar is hidden and the shared progress map holds -1 for
        // f2.
        assertEquals(View.GONE, item(0).progressBar.getVisibility());
        assertEquals(Integer.valueOf(-1), CacheFileUtil.downloadProgress.get("f2"));
    }
}
