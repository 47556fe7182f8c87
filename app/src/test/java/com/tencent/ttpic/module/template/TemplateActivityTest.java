/*
 * Opens the template gallery for a module and drives its pager of template grids with real touch
 * events. Before each test the built-in templates are synced into the material database. grid
 * polls the main looper until the current page's grid holds the expected number of templates and
 * has laid out more than one child. tap drags the grid until the named cell is on screen, then
 * taps its centre. Each test then reads, through Robolectric's shadow, the activity the gallery
 * started and its extras.
 */
package com.tencent.ttpic.module.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.StaggeredGridView;
import com.tencent.ttpic.logic.db.MaterialDbSync;
import com.tencent.ttpic.module.browser.BrowserActivity;
import com.tencent.ttpic.module.material.LibraryActivity;
import com.tencent.ttpic.module.share.UnlockDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The template gallery as the main screen opens it, over the built-in templates.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateActivityTest {

    @Before
    public void writeBuiltInTemplates() {
        // Syncs the built-in material rows before each test, so the gallery has templates to load
        // when it is built.
        MaterialDbSync.syncDatabase(null, 0, 20);
    }

    /** ModuleNavigator.openTemplateById / openTemplateByIdAlt. */
    private static TemplateActivity open(int module) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateActivity.class);
        intent.putExtra("to_module", module);
        // The cast picks the String overload of putExtra, so the null id is stored as a String
        // extra.
        intent.putExtra("to_template_id", (String) null);
        return Robolectric.buildActivity(TemplateActivity.class, intent).setup().get();
    }

    /** The grid of the pager's current page, once its templates are loaded and laid out. */
    private static StaggeredGridView grid(TemplateActivity activity, int count) {
        // Runs up to 300 rounds, each of 20 ms virtual time and a 10 ms real sleep, so that work
        // on other threads can post back. The loop returns as soon as the grid matches.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            ViewPager pager = (ViewPager) activity.findViewById(R.id.template_pager);
            // The page is picked by child index and may not exist yet, hence the null check below.
            View page = pager.getChildAt(pager.getCurrentItem());
            StaggeredGridView grid = page == null ? null : (StaggeredGridView) page.findViewById(R.id.template_grid);
            // Requiring more than one child means a grid that has laid out only a single view,
            // such as its header, is not taken.
            if (grid != null && grid.getAdapter().getCount() == count && grid.getChildCount() > 1) {
                return grid;
            }
            SystemClock.sleep(0);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("templates not shown");
    }

    /** A tap on the grid's cell that shows the named template (scrolled to), or on the header for null. */
    private static void tap(StaggeredGridView grid, String name) {
        View cell = null;
        // Makes up to ten passes. Each pass looks among the laid-out children for the target and
        // drags once if nothing matched.
        for (int drag = 0; cell == null && drag < 10; drag++) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                View child = grid.getChildAt(i);
                Object holder = child.getTag();
                // The ternary binds more loosely than the || chain, so for a non-null name either
                // a collage cell's name or a batch cell's subtitle can match; a null name matches
                // only the header.
                if (name == null ? child == grid.getHeaderView()
                        : holder instanceof CollageViewHolder
                                && name.equals(((CollageViewHolder) holder).name.getText().toString())
                        || holder instanceof BatchViewHolder
                                && name.equals(((BatchViewHolder) holder).subtitle.getText().toString())) {
                    cell = child;
                }
            }
            if (cell == null) {
                // a slow drag up by 150 pixels
                float x = grid.getWidth() / 2f;
                // DOWN at y 200, a short move to 180 to start the drag, then a move to 30 and a
                // CANCEL, so the gesture ends without counting as a tap.
                touch(grid, MotionEvent.ACTION_DOWN, x, 200);
                touch(grid, MotionEvent.ACTION_MOVE, x, 180);
                touch(grid, MotionEvent.ACTION_MOVE, x, 30);
                touch(grid, MotionEvent.ACTION_CANCEL, x, 30);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        }
        // When no pass found the cell, the name becomes the failure message.
        assertNotNull(name, cell);
        // A DOWN and an UP at the cell's centre, in grid coordinates, make the tap.
        float x = (cell.getLeft() + cell.getRight()) / 2f;
        float y = (cell.getTop() + cell.getBottom()) / 2f;
        touch(grid, MotionEvent.ACTION_DOWN, x, y);
        touch(grid, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(View view, int action, float x, float y) {
        // Both the down and event times are now, with meta state 0. The event is recycled after
        // dispatch, and the looper is idled so that work the view posted runs before returning.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCollageTemplateOpensTheBrowserAndTheCollageResultClosesTheGallery() {
        TemplateActivity activity = open(3);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.template_pager);
        // Module 3 gives two pages, titled 4:3 and Long.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("4:3", pager.getAdapter().getPageTitle(0));
        assertEquals("Long", pager.getAdapter().getPageTitle(1));

        StaggeredGridView grid = grid(activity, 20);
        tap(grid, "午后时光");

        // The browser is started for a result with request code 0. It carries module 3, the
        // template's id, its asset folder and type 0, and the gallery records the id as selId.
        ShadowActivity.IntentForResult browser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BrowserActivity.class.getName(), browser.intent.getComponent().getClassName());
        assertEquals(0, browser.requestCode);
        assertEquals(3, browser.intent.getIntExtra("to_module", -1));
        assertEquals("fTheMoment", browser.intent.getStringExtra("to_template_id"));
        assertEquals("assets://collage/fTheMoment", browser.intent.getStringExtra("to_template_folder"));
        assertEquals(0, browser.intent.getIntExtra("to_template_type", -1));
        assertEquals("fTheMoment", activity.selId);

        // the collage saved and done: the browser answers 2, and the gallery closes with it
        shadowOf(activity).receiveResult(browser.intent, 2, null);
        assertTrue(activity.isFinishing());
        assertEquals(2, shadowOf(activity).getResultCode());
    }

    @Test
    public void theHeaderOpensTheLibraryAndALockedCollageAsksForAShare() {
        TemplateActivity activity = open(3);
        StaggeredGridView grid = grid(activity, 20);

        tap(grid, null);
        assertEquals(LibraryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // getNextStartedActivity above already took the library start off the queue, so the null
        // check here shows the locked collage started nothing.
        tap(grid, "LaVie");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UnlockDialog);
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theBatchGalleryHasAPageForFourSixAndNinePhotos() {
        TemplateActivity activity = open(4);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.template_pager);
        // Module 4 gives three pages. setCurrentItem(1) selects the middle one, whose grid should
        // hold four templates.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Batch 9", pager.getAdapter().getPageTitle(2));

        pager.setCurrentItem(1);
        StaggeredGridView grid = grid(activity, 4);
        tap(grid, "云淡风轻的蔚蓝海岸");

        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals("bGrid6", browser.getStringExtra("to_template_id"));
        // sub category 3: the browser takes exactly six photos for it
        assertEquals(3, browser.getIntExtra("to_template_type", -1));
    }
}
