/*
 * Tests the cut-out screen as the browser opens it after a crop. Each test writes small PNGs to a
 * temporary folder and opens the activity with the crop intent. It waits until the select fragment
 * has a selection controller, then drives it with touch strokes mapped from picture coordinates
 * onto the field view. Confirming moves to the effect fragment, whose matting work is pushed on
 * with runEngineFor and polled with idleUntil before templates are tapped from its adapter. The
 * material database is synced before each test, since template rows and cached selections are read
 * from it. Cached selections are looked up by the original photo's hash, so the same crop of
 * another original starts empty.
 */
package com.tencent.ttpic.module.lazysnap;

import static com.tencent.ttpic.module.Phone.findText;
import static com.tencent.ttpic.module.Phone.idleUntil;
import static com.tencent.ttpic.module.Phone.runEngineFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.db.CacheData;
import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.logic.db.MaterialDbSync;
import com.tencent.ttpic.logic.db.MaterialMetaData;
import com.tencent.ttpic.module.browser.TestMediaStore;
import com.tencent.ttpic.module.editor.fb.FbSelectFieldView2;
import com.tencent.ttpic.module.share.ShareActivity;
import com.tencent.ttpic.util.FileHashUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The cut-out as the browser opens it on a cropped photo: brushing the selection, the effect page
 * and its templates, the cached selection and the save.
 */
@RunWith(RobolectricTestRunner.class)
public class LazySelectFieldActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The photo, 200 x 100, and the crop the activity gets: its middle half, 100 x 100. */
    private File photo;
    private File crop;
    /**
     * Fractions of the original, with x from 0.25 to 0.75 and the full height: on the 200 x 100
     * photo that is the 100 x 100 middle square that crop.png matches.
     */
    private final RectF cropRect = new RectF(0.25f, 0f, 0.75f, 1f);

    @Before
    public void setUp() throws Exception {
        // Fills the material database that pickTemplate and the cache checks read from.
        MaterialDbSync.syncDatabase(null, 0, 20);
        photo = image("photo.png", 200, 100);
        crop = image("crop.png", 100, 100);
    }

    private File image(String name, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = folder.newFile(name);
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless and keeps the exact size, which the later width and height checks rely
        // on.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** The cut-out opened as the browser does after the crop. */
    private ActivityController<LazySelectFieldActivity> open(File cropFile, File original, Uri output)
            throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LazySelectFieldActivity.class);
        // to_module 5 comes back as the from_module the save test expects on the share intent.
        intent.putExtra("to_module", 5);
        intent.putExtra("uri", Uri.fromFile(cropFile));
        intent.putExtra("org_photo_path", original.getPath());
        // The original's rect covers the whole 200 x 100 photo.
        intent.putExtra("org_photo_rect", new Rect(0, 0, 200, 100));
        intent.putExtra("crop_rect", cropRect);
        // Only the save test passes an output URI; the other tests leave the extra out.
        if (output != null) {
            intent.putExtra("output", output);
        }
        ActivityController<LazySelectFieldActivity> controller =
                Robolectric.buildActivity(LazySelectFieldActivity.class, intent).setup();
        // setup() returns with work still posted on the main looper; idling runs it before the
        // caller looks at the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Opens on the crop of photo (or another original) and waits for it to be in the field. */
    private LazySelectFieldActivity openLoaded() throws Exception {
        return openLoaded(photo, null);
    }

    private LazySelectFieldActivity openLoaded(File original, Uri output) throws Exception {
        final LazySelectFieldActivity activity = open(crop, original, output).get();
        // selectionController is set only once the picture is in the field, so polling it is the
        // wait for the load.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.selectFragment.selectionController != null;
            }
        });
        return activity;
    }

    private static Rect selection(LazySelectFieldActivity activity) throws Exception {
        // Gives the selection engine 150 ms to finish the last stroke before the bounds are read;
        // an empty Rect means nothing is selected.
        runEngineFor(150);
        return activity.selectFragment.getSelectionBounds();
    }

    /**
     * A finger from (x1, y1) to (x2, y2) of the 100 x 100 picture, which the field shows fitted and
     * centred.
     */
    private static void stroke(LazySelectFieldActivity activity, float x1, float y1, float x2, float y2) {
        FbSelectFieldView2 field = activity.selectFragment.selectFieldView;
        // The square picture is fitted to the field's shorter side and centred: on a 480 x 640
        // field, scale is 4.8, left is 0 and top is (640 - 480) / 2 = 80, so picture point (20,
        // 50) lands at (96, 320).
        float scale = Math.min(field.getWidth(), field.getHeight()) / 100f;
        float left = (field.getWidth() - 100 * scale) / 2;
        float top = (field.getHeight() - 100 * scale) / 2;
        long t = SystemClock.uptimeMillis();
        touch(field, t, MotionEvent.ACTION_DOWN, left + x1 * scale, top + y1 * scale);
        // Four evenly spaced moves: from x 20 to 80 they pass 35, 50, 65 and 80. Every event
        // shares the down time t, so the view sees a single gesture.
        for (int i = 1; i <= 4; i++) {
            touch(field, t, MotionEvent.ACTION_MOVE, left + (x1 + (x2 - x1) * i / 4) * scale,
                    top + (y1 + (y2 - y1) * i / 4) * scale);
        }
        touch(field, t, MotionEvent.ACTION_UP, left + x2 * scale, top + y2 * scale);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The select page's action bar button with the given word. */
    private static TextView button(LazySelectFieldActivity activity, int textId) {
        // Buttons are found by their shown text, so a changed string resource changes what these
        // lookups match.
        return findText(activity.selectFragment.actionBar, activity.getString(textId));
    }

    @Test
    public void foregroundAndBackgroundStrokesMakeTheSelection() throws Exception {
        LazySelectFieldActivity activity = openLoaded();
        // Before any stroke the selection is empty and confirm stays disabled.
        assertEquals(new Rect(), selection(activity));
        assertFalse(button(activity, R.string.confirm).isEnabled());

        stroke(activity, 20, 50, 80, 50);
        Rect rect = selection(activity);
        // A horizontal stroke at y 50 selects a band wider than the stroke but less than 30 pixels
        // tall.
        assertTrue(rect.toString(), rect.left < 20 && rect.right > 80 && rect.top < 50 && rect.bottom > 50);
        assertTrue(rect.toString(), rect.height() < 30);
        assertTrue(button(activity, R.string.common_undo).isEnabled());
        assertTrue(button(activity, R.string.confirm).isEnabled());

        // The eraser takes the right part away again.
        activity.findViewById(R.id.paint_eraser).performClick();
        stroke(activity, 60, 50, 95, 50);
        Rect erased = selection(activity);
        assertEquals(rect.left, erased.left);
        assertTrue(erased.toString(), erased.right < 60);
    }

    @Test
    public void strokesAreUndoneRedoneAndCleared() throws Exception {
        LazySelectFieldActivity activity = openLoaded();
        stroke(activity, 20, 30, 80, 30);
        Rect first = selection(activity);
        stroke(activity, 50, 20, 50, 90);
        Rect both = selection(activity);
        // The vertical stroke reaches y 90, so the combined selection grows downward past the
        // first band.
        assertTrue(both.bottom > first.bottom);

        // Each undo restores the exact earlier bounds. Two undos reach empty and disable undo, and
        // one redo brings back only the first stroke.
        button(activity, R.string.common_undo).performClick();
        assertEquals(first, selection(activity));
        assertTrue(button(activity, R.string.common_redo).isEnabled());
        button(activity, R.string.common_undo).performClick();
        assertEquals(new Rect(), selection(activity));
        assertFalse(button(activity, R.string.common_undo).isEnabled());
        button(activity, R.string.common_redo).performClick();
        assertEquals(first, selection(activity));

        // Cancel clears every stroke, and nothing is left to undo or redo.
        stroke(activity, 50, 20, 50, 90);
        // Cancel on the select page wipes all strokes along with the undo and redo history.
        button(activity, R.string.cancel).performClick();
        assertEquals(new Rect(), selection(activity));
        assertFalse(button(activity, R.string.common_undo).isEnabled());
        assertFalse(button(activity, R.string.common_redo).isEnabled());
    }

    /** Confirms the selection and waits for the effect page to show the cut-out. */
    private static LazyEffectFragment toEffects(LazySelectFieldActivity activity) throws Exception {
        button(activity, R.string.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final LazyEffectFragment effect = (LazyEffectFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.main_effect);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_effect).getVisibility());
        idleUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                runEngineFor(150);
                // The wait ends when there is no matting at all, as with an empty selection, or
                // when the matting has its alpha, is idle and the template adapter has rows.
                return effect.matting == null || (effect.matting.alphaResult != null && !effect.matting.isBusy()
                        && effect.adapter.getCount() > 0);
            }
        });
        return effect;
    }

    /** Taps a material of the template bar, and waits for its effect. */
    private static void pickTemplate(final LazyEffectFragment effect, String materialId) throws Exception {
        for (int i = 0; i < effect.adapter.getCount(); i++) {
            // Rows of view type 1 are cursor-backed materials; rows of other types are skipped.
            if (effect.adapter.getItemViewType(i) == 1) {
                Cursor cursor = (Cursor) effect.adapter.getItem(i);
                if (materialId.equals(new MaterialMetaData().loadFromCursor(cursor).materialId)) {
                    // The adapter index i is also used as the child index in the bar's inner
                    // strip, so the row must already be laid out there.
                    ViewGroup strip = (ViewGroup) ((ViewGroup) effect.templateBar.getChildAt(0)).getChildAt(0);
                    effect.templateBar.performItemClick(strip.getChildAt(i), i, i);
                    idleUntil(new Callable<Boolean>() {
                        public Boolean call() throws Exception {
                            runEngineFor(150);
                            return !effect.matting.isBusy();
                        }
                    });
                    return;
                }
            }
        }
        // Reached only when no material row carries that id.
        throw new AssertionError("no template " + materialId);
    }

    /** Chooses a tab of the effect page and waits for its templates in the bar. */
    private static void chooseTab(LazySelectFieldActivity activity, final LazyEffectFragment effect, int tabId,
            final String folder) throws Exception {
        activity.findViewById(tabId).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // A tab's templates load through the main looper; advancing it 100 ms per poll
                // lets the category key change and the new rows arrive.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return folder.equals(effect.adapter.getCategoryKey()) && effect.adapter.getCount() > 0;
            }
        });
    }

    @Test
    public void theEffectPageAppliesSceneThreeDAndArtTemplates() throws Exception {
        LazySelectFieldActivity activity = openLoaded();
        stroke(activity, 20, 50, 80, 50);
        LazyEffectFragment effect = toEffects(activity);
        assertNotNull(effect.matting);
        // The effect page opens on the scene tab.
        assertEquals("buckle_scene", effect.adapter.getCategoryKey());

        // A scene puts the cut-out on the scene's picture, cut to its 3:4 shape.
        pickTemplate(effect, "sceneLand");
        assertEquals("sceneLand", activity.selId);
        assertEquals(7, activity.selType);
        // The scene crops the 100 x 100 cut-out to its 3:4 shape: 75 wide by 100 high.
        assertEquals(75, effect.matting.foreResult.getWidth());
        assertEquals(100, effect.matting.foreResult.getHeight());
        // On a scene the cut-out has the focus and a finger moves it.
        PicFrameView cutOut = (PicFrameView) activity.findViewById(R.id.select_effect_foreground);
        RectF before = cutOut.getFrameRect();
        long t = SystemClock.uptimeMillis();
        touch(cutOut, t, MotionEvent.ACTION_DOWN, before.centerX(), before.centerY());
        touch(cutOut, t, MotionEvent.ACTION_MOVE, before.centerX() + 30, before.centerY() + 20);
        touch(cutOut, t, MotionEvent.ACTION_UP, before.centerX() + 30, before.centerY() + 20);
        RectF after = cutOut.getFrameRect();
        // A drag of (30, 20) moves the cut-out's frame by the same amount, within half a pixel.
        assertEquals(before.left + 30, after.left, 0.5f);
        assertEquals(before.top + 20, after.top, 0.5f);

        chooseTab(activity, effect, R.id.lazy_effect_3d, "buckle_3d");
        pickTemplate(effect, "3dBrush");
        assertEquals("3dBrush", effect.matting.getParams().name);
        assertTrue(effect.matting.isMaskMode());
        // selType follows the tab the template came from: 7 for scene, 5 for three-D and 6 for
        // art.
        assertEquals(5, activity.selType);
        // The three-D template keeps the cut-out's full 100 width, with no scene crop.
        assertEquals(100, effect.matting.foreResult.getWidth());

        chooseTab(activity, effect, R.id.lazy_effect_art, "buckle_art");
        pickTemplate(effect, "none_blackwhite");
        assertEquals("none_blackwhite", effect.matting.getParams().name);
        assertFalse(effect.matting.isMaskMode());
        assertEquals(6, activity.selType);
        assertEquals("none_blackwhite", activity.selId);
    }

    @Test
    public void theSelectionIsCachedAndRestoredForTheSamePhoto() throws Exception {
        LazySelectFieldActivity activity = openLoaded();
        stroke(activity, 20, 50, 80, 50);
        Rect drawn = selection(activity);
        toEffects(activity);

        // Kept under the original photo, as its alpha scaled to 480 on the short side.
        Cursor cursor = MaterialDbHelper.queryCache(FileHashUtil.getHash(photo.getPath()));
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        final CacheData data = new CacheData().readFromCursor(cursor);
        cursor.close();
        // The 200 x 100 original scaled to 480 on its short side gives 960 x 480.
        assertEquals(960, data.width);
        assertEquals(480, data.height);
        // The alpha file may still be writing after the row exists; wait until it holds one byte
        // per pixel, 960 * 480 = 460800 bytes.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return new File(data.filePath).length() == 960 * 480;
            }
        });

        // Reopening on the same original restores the cached selection. The bounds may differ by a
        // pixel after the scale to 480 and back.
        final LazySelectFieldActivity again = openLoaded();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !selection(again).isEmpty();
            }
        });
        Rect restored = selection(again);
        assertTrue(restored + " for " + drawn, Math.abs(restored.left - drawn.left) <= 1
                && Math.abs(restored.right - drawn.right) <= 1 && Math.abs(restored.top - drawn.top) <= 1
                && Math.abs(restored.bottom - drawn.bottom) <= 1);

        // The same crop of another photo starts empty.
        LazySelectFieldActivity other = openLoaded(image("other.png", 300, 100), null);
        runEngineFor(150);
        assertEquals(new Rect(), selection(other));
    }

    @Test
    public void saveWritesTheResultAndGoesOnToSharing() throws Exception {
        // The device's media store, which the saved picture is added to.
        TestMediaStore.install();
        File output = new File(folder.getRoot(), "result.jpg");
        final LazySelectFieldActivity activity = openLoaded(photo, Uri.fromFile(output));
        stroke(activity, 20, 50, 80, 50);
        toEffects(activity);

        // The share item saves first and starts the share screen only afterwards, hence the wait.
        shadowOf(activity).clickMenuItem(R.id.action_share);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(output.getPath(), share.getStringExtra("image_path"));
        assertEquals(5, share.getIntExtra("from_module", -1));
        Bitmap saved = BitmapFactory.decodeFile(output.getPath());
        // The saved picture has the crop's size, 100 x 100.
        assertEquals(100, saved.getWidth());
        assertEquals(100, saved.getHeight());
        // The saved picture keeps its cut-out in the cache too.
        Cursor cursor = MaterialDbHelper.queryCache(FileHashUtil.getHash(output.getPath()));
        assertEquals(1, cursor.getCount());
        cursor.close();
    }

    @Test
    public void aPhotoThatFailsToLoadIsToldAndTakesNoStrokes() throws Exception {
        File broken = folder.newFile("broken.jpg");
        FileOutputStream out = new FileOutputStream(broken);
        out.write("not a picture".getBytes("UTF-8"));
        out.close();
        // By default Robolectric's BitmapFactory decodes any bytes; turning this off makes the
        // text file fail to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);

        final LazySelectFieldActivity activity = open(broken, photo, null).get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The failed load is reported by a toast, so its appearance is what the test waits
                // for.
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertNull(activity.selectFragment.selectionController);
        // Strokes on a field with no picture neither add history nor enable confirm.
        stroke(activity, 20, 50, 80, 50);
        assertFalse(button(activity, R.string.common_undo).isEnabled());
        assertFalse(button(activity, R.string.confirm).isEnabled());
    }

    @Test
    public void aStrokeOnAnEmptySelectionLeavesNothingToCutOut() throws Exception {
        final LazySelectFieldActivity activity = openLoaded();
        stroke(activity, 20, 50, 80, 50);
        // Undo leaves the selection empty, so erasing over the same spot still leaves nothing
        // selected.
        button(activity, R.string.common_undo).performClick();
        activity.findViewById(R.id.paint_eraser).performClick();
        stroke(activity, 20, 50, 80, 50);
        assertEquals(new Rect(), selection(activity));

        // The effect page gets no cut-out, and takes no template.
        final LazyEffectFragment effect = toEffects(activity);
        // An empty selection gives no matting. The template bar still fills, but selectMaterial
        // returns false and selId stays null.
        assertNull(effect.matting);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return effect.adapter.getCount() > 0;
            }
        });
        assertFalse(effect.selectMaterial("sceneLand", "assets://paint/scene/sceneLand"));
        assertNull(activity.selId);
    }
}
