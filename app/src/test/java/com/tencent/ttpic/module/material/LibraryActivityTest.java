/*
 * Robolectric tests that drive LibraryActivity through its material pages: the tab strip for a
 * root with subcategories, the turning banner pager, a gated download that installs and applies a
 * frame, a material that needs a newer version, and manage mode. Each test seeds the material
 * database through MaterialDbHelper and starts the activity with an intent that names the root
 * module. Because grids and downloads load off the main thread, the tests wait with idleUntil
 * before asserting. A new PackageServer serves packages for each test, and its gate holds back the
 * second half of every download so the in-progress state can be checked.
 */
package com.tencent.ttpic.module.material;

import static com.tencent.ttpic.module.Phone.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.RoundProgressImageView;
import com.tencent.ttpic.common.view.StaggeredGridView;
import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.logic.db.MaterialDbSync;
import com.tencent.ttpic.logic.db.MaterialMetaData;
import com.tencent.ttpic.util.cache.CacheFileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LibraryActivityTest {

    /**
     * The application context, used here for resource strings, the cache and files directories,
     * and database queries.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private PackageServer server;

    @Before
    public void setUp() throws Exception {
        // downloadProgress is a static map shared by every test, so without clearing it an entry
        // such as "f1" left by an earlier test could satisfy a wait at once.
        CacheFileUtil.downloadProgress.clear();
        server = new PackageServer();
    }

    @After
    public void tearDown() {
        // stop opens the gate before shutting down, so a handler still holding a half-sent package
        // returns instead of blocking for its 20 second timeout.
        server.stop();
    }

    /**
     * Sets the component on the caller's intent, runs the activity through setup (create, start,
     * resume, visible), then idles the main looper so posted fragment transactions have run before
     * page() looks for them.
     */
    private LibraryActivity start(Intent intent) {
        intent.setClass(context, LibraryActivity.class);
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Whichever fragment currently fills the container: the tab page, a grid or the manage page,
     * depending on the root module and the back stack.
     */
    private static Fragment page(LibraryActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.library_material_container);
    }

    private static StaggeredGridView grid(Fragment fragment) {
        return (StaggeredGridView) fragment.getView().findViewById(R.id.material_show);
    }

    /** A server category of frames with one material, as the material sync writes it. */
    private void serverFrame(String id, int miniSptVersion) {
        ContentValues category = new ContentValues();
        category.put("id", "frame");
        category.put("name", "Frames");
        ContentValues material = new ContentValues();
        material.put("id", id);
        material.put("category_id", "frame");
        material.put("package_url", server.url(id + ".olm"));
        material.put("mini_spt_version", miniSptVersion);
        material.put("w", 100);
        material.put("h", 150);
        material.put("type", 2);
        MaterialDbHelper.saveCategory("frame", category, Collections.singletonList(material));
    }

    /**
     * Returns -1 when no row exists, which is how a deletion is detected; the tests read 0 as not
     * downloaded and 1 as installed. The cursor is closed in finally even if loading the row
     * throws.
     */
    private int status(String id) {
        Cursor cursor = MaterialDbHelper.queryMaterial(context, id);
        try {
            return cursor.moveToFirst() ? new MaterialMetaData().loadFromCursor(cursor).status : -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * Waits until the grid's adapter holds exactly one item, then clicks at position
     * getPlaceHolderSize(), so the click lands on the first material after the grid's placeholder
     * cells.
     */
    private void tapFirst(final Fragment fragment) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid(fragment).getAdapter().getCount() == 1;
            }
        });
        ((MaterialGridFragment) fragment).onItemClick(grid(fragment), null, grid(fragment).getPlaceHolderSize(), 0);
    }

    @Test
    public void aRootWithSubCategoriesShowsThemAsTabsOverTheirGrids() throws Exception {
        // Seeds the material tables through the sync before the activity starts, so the batch root
        // already has its subcategories when the tabs are built.
        MaterialDbSync.syncDatabase(null, 0, 20);
        LibraryActivity activity = start(new Intent().putExtra("root_module", "batch"));

        final MaterialTabFragment tabs = (MaterialTabFragment) page(activity);
        // The strip's first child holds one TextView per tab, in page order, so titles.get(i) is
        // the title of page i.
        ViewGroup strip = (ViewGroup) tabs.tabStrip.getChildAt(0);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        assertEquals(3, titles.size());
        assertEquals(context.getString(R.string.title_template_batch_4), titles.get(0));
        assertEquals(context.getString(R.string.title_template_batch_9), titles.get(2));
        // The strip is installed as the custom view of the action bar's first tab rather than as
        // separate action bar tabs.
        assertSame(tabs.tabStrip, activity.getSupportActionBar().getTabAt(0).getCustomView());
        // Waiting for the first page's grid to fill lets the pager finish creating its fragments
        // before the page is switched.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid(tabs.pagerAdapter.getFragmentAt(0)).getAdapter().getCount() > 0;
            }
        });

        // Moving the pager to page 2 sets toModule to that subcategory's module, "batch_9".
        tabs.viewPager.setCurrentItem(2);
        assertEquals("batch_9", tabs.toModule);
    }

    @Test
    public void theBannerPagerShowsTheBannersTurnsByItselfAndOpensTheLink() {
        // Three banners with ids 1 to 3; each picture path is a file in the cache directory and
        // each link a loopback URL.
        List<ContentValues> banners = new ArrayList<ContentValues>();
        for (int i = 1; i <= 3; i++) {
            ContentValues banner = new ContentValues();
            banner.put("_id", i);
            banner.put("pic_url", new File(context.getCacheDir(), "banner" + i + ".png").getPath());
            banner.put("url", "http://127.0.0.1/banner" + i);
            banners.add(banner);
        }
        MaterialDbHelper.saveBanners(banners);
        LibraryActivity activity = start(new Intent());

        MaterialFragment first = (MaterialFragment) page(activity);
        assertEquals(3, first.bannerPager.getAdapter().getCount());
        assertEquals(0, first.bannerPager.getCurrentItem());
        // 3000 ms of main looper time turns the pager once, from 0 to 1; the following 6000 ms is
        // two more turns at that pace, 1 to 2 and then 2 to 0.
        ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1, first.bannerPager.getCurrentItem());
        ShadowLooper.idleMainLooper(6000, java.util.concurrent.TimeUnit.MILLISECONDS);
        // After the last page it starts again from the first.
        assertEquals(0, first.bannerPager.getCurrentItem());

        // After the wrap the first child is banner 1's page, so its click must open banner 1's
        // link with ACTION_VIEW.
        first.bannerPager.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1/banner1", opened.getDataString());
    }

    @Test
    public void aDownloadShowsItsProgressThenTheMaterialIsInstalledAndApplies() throws Exception {
        // A required version of 0 lets the tap go straight to a download.
        serverFrame("f1", 0);
        LibraryActivity activity = start(new Intent().putExtra("root_module", "frame"));
        final Fragment frames = page(activity);
        tapFirst(frames);

        // The server has sent only half of the zip, so the progress can sit strictly between 0 and
        // 100 here; the cell checked is the grid's child 1.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Integer progress = CacheFileUtil.downloadProgress.get("f1");
                return progress != null && progress > 0 && progress < 100 && grid(frames).getChildCount() > 1;
            }
        });
        View item = grid(frames).getChildAt(1);
        int shown = ((RoundProgressImageView) item.findViewById(R.id.thumb)).getProgress();
        assertTrue(shown > 0 && shown < 100);
        // The row stays at 0 during the download; only the finished install changes it.
        assertEquals(0, status("f1"));

        // Opening the gate lets the server send the rest of the zip, after which the install sets
        // the status to 1.
        server.gate.countDown();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return status("f1") == 1;
            }
        });
        Cursor cursor = MaterialDbHelper.queryMaterial(context, "f1");
        cursor.moveToFirst();
        // config.json under the stored path comes from the zip's "f1/" folder, so the package was
        // unpacked there.
        assertTrue(new File(new MaterialMetaData().loadFromCursor(cursor).path, "config.json").isFile());
        cursor.close();
        // The frame module's own list now holds it.
        Cursor usable = MaterialDbHelper.createLoader(context, "frame", null).loadInBackground();
        assertEquals(1, usable.getCount());
        usable.close();

        // Once the grid shows it installed, a tap applies it in the editor's frame module.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The grid reloads off the main thread, so its item can still show the old status
                // after the database row has changed.
                return ((MaterialMetaData) grid(frames).getAdapter().getItem(0)).status == 1;
            }
        });
        ((MaterialGridFragment) frames).onItemClick(grid(frames), null, 1, 0);
        assertTrue(activity.isFinishing());
        // Applying a material ends the activity with result code 3 and extras naming the target
        // module, template type and material id.
        assertEquals(3, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1, result.getIntExtra("to_module", 0));
        assertEquals(9, result.getIntExtra("to_template_type", 0));
        assertEquals("f1", result.getStringExtra("to_template_id"));
    }

    @Test
    public void aMaterialForANewerVersionOnlyOffersTheUpgrade() throws Exception {
        // A required version of 99 makes the tap show a dialog instead of starting a download.
        serverFrame("f9", 99);
        LibraryActivity activity = start(new Intent().putExtra("root_module", "frame"));
        tapFirst(page(activity));

        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The pause gives a download, had one started in the background, time to record progress;
        // no "f9" key and an unchanged status show none did.
        Thread.sleep(200);
        assertFalse(CacheFileUtil.downloadProgress.containsKey("f9"));
        assertEquals(0, status("f9"));
    }

    @Test
    public void manageModeListsTheDownloadedMaterialsAndDeletesThem() throws Exception {
        serverFrame("f1", 0);
        // f1 is marked downloaded by hand, with a real folder and status 1, while f2 stays not
        // downloaded, so manage mode lists only f1.
        final File folder = new File(context.getFilesDir(), "olm/frame/f1");
        assertTrue(folder.mkdirs());
        ContentValues downloaded = new ContentValues();
        downloaded.put("status", 1);
        downloaded.put("path", folder.getPath());
        context.getContentResolver().update(MaterialMetaData.materialUri, downloaded, "id = ?", new String[] {"f1"});
        serverFrame("f2", 0);
        LibraryActivity activity = start(new Intent().putExtra("root_module", "frame"));

        // The manage item pushes the manage page onto the back stack, which is why one entry is
        // expected.
        shadowOf(activity).clickMenuItem(R.id.action_manage);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final Fragment manage = page(activity);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        // In manage mode a tap deletes: the row disappears, so status returns -1, and the
        // material's folder is removed.
        tapFirst(manage);

        assertEquals(-1, status("f1"));
        assertFalse(folder.exists());
        // The list reloads asynchronously; once it is empty the page shows its empty view.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid(manage).getAdapter().getCount() == 0;
            }
        });
        assertEquals(View.VISIBLE, manage.getView().findViewById(R.id.empty_view).getVisibility());
        // Back leaves manage mode for the grid of all frames.
        activity.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Back pops the manage entry instead of closing the activity.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(activity.isFinishing());
    }
}
