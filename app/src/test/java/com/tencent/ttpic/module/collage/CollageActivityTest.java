/*
 * Drives CollageActivity under Robolectric with generated PNG photos. open builds the launch
 * intent, starts the activity and waits for the first layout. The tests then read the layout back
 * through CollageManager's model and config for the activity's collageHolder. Edits go in as
 * touches on CollageView or clicks on buttons and dialogs, and waitUntilShown and waitForRefresh
 * poll with real sleeps while idling the main looper in between. Saving is checked through the
 * ShareActivity intent and the decoded size of the written files.
 */
package com.tencent.ttpic.module.collage;

import static com.tencent.ttpic.module.Phone.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.db.MaterialDbSync;
import com.tencent.ttpic.logic.manager.ImageCacheManager;
import com.tencent.ttpic.logic.model.PicFileStruct;
import com.tencent.ttpic.module.collage.model.CollageConfig;
import com.tencent.ttpic.module.collage.model.CollageTemplate;
import com.tencent.ttpic.module.collage.model.GroupItem;
import com.tencent.ttpic.module.collage.model.PhotoItem;
import com.tencent.ttpic.module.collage.model.TextItem;
import com.tencent.ttpic.module.share.ShareActivity;
import com.tencent.ttpic.util.BitmapUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The collage screen opened as the browser's confirm button opens it, on photo files.
 */
@RunWith(RobolectricTestRunner.class)
public class CollageActivityTest {

    /**
     * Holds the photo files; JUnit makes a fresh folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Photo i gets COLORS[i % 4], so up to four photos each have their own colour.
     */
    private static final int[] COLORS = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW };

    /** Photos of their own colour and width, modified a day apart from noon (UTC) 2020-01-10 on. */
    private ArrayList<PicFileStruct> photos(int count) throws Exception {
        ArrayList<PicFileStruct> list = new ArrayList<PicFileStruct>();
        for (int i = 0; i < count; i++) {
            // Width 40 + 10i with height 30 makes photo 3 70 by 30, which lets a test tell from a
            // bitmap's width which photo a cell holds.
            Bitmap bitmap = Bitmap.createBitmap(40 + 10 * i, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[i % COLORS.length]);
            File file = new File(folder.getRoot(), "photo" + i + ".png");
            // Failing here points at the fixture rather than at the collage code.
            assertEquals(BitmapUtils.SAVE_OK, BitmapUtils.saveBitmap(bitmap, file.getPath()));
            // Photo i is modified i days after photo 0, so ordering by date equals ordering by
            // creation.
            assertTrue(file.setLastModified(1578657600000L + i * 86400000L));
            list.add(PicFileStruct.fromPath(file.getPath()));
        }
        return list;
    }

    private CollageActivity open(ArrayList<PicFileStruct> pictures, int module, String folder, String id, int type) {
        Intent intent = new Intent();
        intent.putExtra("to_module", module);
        intent.putExtra("to_template_id", id);
        // The folder extra is the folder argument and the id joined by a slash.
        intent.putExtra("to_template_folder", folder + "/" + id);
        intent.putExtra("to_template_type", type);
        // The raw ArrayList cast lets the PicFileStruct list pass the CharSequence-typed signature
        // under the key list.
        intent.putCharSequenceArrayListExtra("list", (ArrayList) pictures);
        // setup takes the activity through create, start and resume; the window is then given
        // focus before the wait for the first layout.
        CollageActivity activity = Robolectric.buildActivity(CollageActivity.class, intent).setup()
                .windowFocusChanged(true).get();
        waitUntilShown(activity);
        return activity;
    }

    /** Runs the main looper until the spinner of the last collage task is gone. */
    private void waitUntilShown(CollageActivity activity) {
        // At most 500 rounds of about 10 ms each, so roughly five seconds before the wait fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            // Both must hold before returning: the latest dialog is not a showing
            // SpinnerProgressDialog, and the holder's canvas width is above zero.
            if (!(latest instanceof com.tencent.ttpic.common.view.SpinnerProgressDialog) || !latest.isShowing()) {
                if (CollageManager.getInstance().getCanvasWidth(activity.collageHolder) > 0) {
                    return;
                }
            }
            SystemClock.sleep(0);
            try {
                // A real sleep, unlike idling the looper, gives the collage worker thread time to
                // run.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("collage not shown");
    }

    /** Waits for the worker thread's refresh after an edit. */
    private void waitForRefresh(CollageActivity activity) {
        // A one-element array so the anonymous listener can set the flag that the poll below
        // reads.
        final boolean[] done = { false };
        CollageManager.getInstance().refreshAsync(activity.collageHolder, new CollageListener() {
            public void onCollageInitFinish() {
            }

            public void onCollageChangeFinish() {
            }

            // Only the refresh callback ends the wait; the init and change callbacks are ignored.
            public void onCollageRefreshFinish() {
                done[0] = true;
            }
        });
        // Polls up to 500 times for 10 ms; if the flag stays false the method still returns and
        // the caller's assertions decide.
        for (int i = 0; i < 500 && !done[0]; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever was posted to the main thread before the caller reads views or state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CollageConfig config(CollageActivity activity) {
        CollageTemplate model = CollageManager.getInstance().findModel(activity.collageHolder);
        assertNotNull(model);
        // The template holds a config per photo count, chosen here by the holder's item count; for
        // example, three items give the config named with _3 in the template switch test.
        return model.getConfig(activity.collageHolder.items.size());
    }

    private static String pathAt(CollageActivity activity, int i) {
        return ((CollageItem) activity.collageHolder.items.get(i)).path;
    }

    private static TextItem text(CollageConfig config, String id) {
        for (TextItem text : config.getTexts()) {
            if (id.equals(text.id)) {
                return text;
            }
        }
        // The id as the failure message names the text the config lacked.
        throw new AssertionError(id);
    }

    /** A touch on the collage view at canvas point (x, y). */
    private static void touch(CollageView view, int action, long downTime, float x, float y) {
        // Canvas points become view points by adding the content offset and the current vertical
        // scroll; for example, canvas y 100 with offset 20 and scroll 50 is dispatched at y 170.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                x + view.getContentOffsetX(), y + view.getContentOffsetY() + view.getCurScrollY(), 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Runs what the touch posted to the main looper before the next step or assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static float centerX(PhotoItem cell) {
        return cell.posX + cell.width / 2;
    }

    private static float centerY(PhotoItem cell) {
        return cell.posY + cell.height / 2;
    }

    private static EditText editor(Dialog dialog) {
        return (EditText) dialog.findViewById(R.id.edit_text);
    }

    @Test
    public void pickedPhotosAreLaidOutByTheTemplate() throws Exception {
        ArrayList<PicFileStruct> pictures = photos(4);
        CollageActivity activity = open(pictures, 3, "assets://collage", "fTheMoment", 0);

        // The 600x800 design fits the view, and the four cells are its 2x2 grid at that scale.
        CollageConfig config = config(activity);
        CollageView view = activity.collageView;
        // The design is fitted to the view: scale is the smaller of the width and height ratios,
        // so a 480 by 1000 view gives min(0.8, 1.25) = 0.8 and a 480 by 640 canvas.
        assertEquals(Math.min(view.getWidth() / 600f, view.getHeight() / 800f), config.scale, 0.001f);
        assertEquals(600 * config.scale, config.width, 0.5f);
        assertEquals(800 * config.scale, config.height, 0.5f);
        assertEquals(4, config.items.size());
        PhotoItem last = (PhotoItem) config.items.get(3);
        assertEquals(3, last.index);
        // The fourth cell's design position and width, times scale, are compared with its laid-out
        // place.
        assertEquals((20 + 285) * config.scale, last.posX, 0.5f);
        assertEquals((20 + 315 + 10) * config.scale, last.posY, 0.5f);
        assertEquals(275 * config.scale, last.width, 0.5f);
        // Each cell shows its photo, in the order picked, and the date text shows the latest one's.
        for (int i = 0; i < 4; i++) {
            assertEquals(pictures.get(i).getPath(), pathAt(activity, i));
            // Widths 40, 50, 60 and 70 confirm that each cell's bitmap is its own photo's.
            assertEquals(40 + 10 * i, ((CollageItem) activity.collageHolder.items.get(i)).bitmap.getWidth());
        }
        // The date text follows the latest photo, photo 3, written as year, month and day
        // separated by dots.
        assertEquals("2020.01.13", text(config, "date").getTextInfo().text);
    }

    @Test
    public void draggingAPhotoOntoAnotherCellSwapsThem() throws Exception {
        ArrayList<PicFileStruct> pictures = photos(2);
        CollageActivity activity = open(pictures, 3, "assets://collage", "fTheMoment", 0);
        CollageView view = activity.collageView;
        PhotoItem first = (PhotoItem) config(activity).items.get(0);
        PhotoItem second = (PhotoItem) config(activity).items.get(1);
        View thumb = activity.findViewById(R.id.drag_thumb);

        // All three events share this down time, which makes them one gesture.
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, down, centerX(first), centerY(first));
        // Unlike the long collage test, no long-press delay is run before the move.
        touch(view, MotionEvent.ACTION_MOVE, down, centerX(second), centerY(second));
        // Over the other cell the photo follows the finger as a thumbnail.
        assertEquals(View.VISIBLE, thumb.getVisibility());
        touch(view, MotionEvent.ACTION_UP, down, centerX(second), centerY(second));
        // The paths are read only after the refresh callback and a main-looper idle.
        waitForRefresh(activity);

        assertEquals(View.GONE, thumb.getVisibility());
        assertEquals(pictures.get(1).getPath(), pathAt(activity, 0));
        assertEquals(pictures.get(0).getPath(), pathAt(activity, 1));
    }

    @Test
    public void longCollageStacksRowsByDateAndALongPressCarriesAPhotoToAnotherRow() throws Exception {
        ArrayList<PicFileStruct> pictures = photos(3);
        // picked latest first: the template sorts by date
        ArrayList<PicFileStruct> picked = new ArrayList<PicFileStruct>();
        // Picked in the order 2, 0, 1; the holder's items come out as 0, 1, 2, oldest first.
        picked.add(pictures.get(2));
        picked.add(pictures.get(0));
        picked.add(pictures.get(1));
        CollageActivity activity = open(picked, 3, "assets://collage", "lSimpleFrame", 1);
        CollageView view = activity.collageView;

        CollageConfig config = config(activity);
        for (int i = 0; i < 3; i++) {
            assertEquals(pictures.get(i).getPath(), pathAt(activity, i));
        }
        // Each row is as tall as its photo (560 wide at the photo's aspect) plus the margin; the
        // canvas ends 120 below the last row.
        GroupItem row0 = (GroupItem) config.items.get(0);
        GroupItem row1 = (GroupItem) config.items.get(1);
        GroupItem row2 = (GroupItem) config.items.get(2);
        // Photo 0 is 40 by 30, so at width 560 it is 420 tall; adding 20 makes the row 440 design
        // units, times scale.
        assertEquals((20 + 560 * 30 / 40f) * config.scale, row0.height, 1f);
        // Row 1 starts where row 0 ends, so the rows are stacked without a gap from the top.
        assertEquals(row0.height, row1.posY, 0.01f);
        assertEquals(row2.posY + row2.height, config.height, 0.01f);
        // The canvas is taller than the view, so the view scrolls and touch accounts for it
        // through getCurScrollY.
        assertTrue(config.height > view.getHeight());

        PhotoItem photo0 = (PhotoItem) row0.baseChildren.get(0);
        PhotoItem photo1 = (PhotoItem) row1.baseChildren.get(0);
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, down, centerX(photo0), centerY(photo0));
        // Advances the looper clock 100 ms past the long-press timeout while the finger stays
        // down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // The move target is 10 units below the top of row 1's photo, still inside row 1.
        touch(view, MotionEvent.ACTION_MOVE, down, centerX(photo1), photo1.posY + 10);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.drag_thumb).getVisibility());
        touch(view, MotionEvent.ACTION_UP, down, centerX(photo1), photo1.posY + 10);
        waitForRefresh(activity);

        // Photos 0 and 1 have traded places; photo 2's cell is not checked.
        assertEquals(pictures.get(1).getPath(), pathAt(activity, 0));
        assertEquals(pictures.get(0).getPath(), pathAt(activity, 1));
    }

    @Test
    public void anotherTemplateOfTheBarLaysThePhotosOutAgain() throws Exception {
        // Syncs the material database before opening, which no other collage test here does before
        // searching the template bar.
        MaterialDbSync.syncDatabase(null, 0, 20);
        CollageActivity activity = open(photos(3), 3, "assets://collage", "fTheMoment", 0);
        assertTrue(config(activity).height > config(activity).width);

        ViewGroup bar = (ViewGroup) activity.findViewById(R.id.collage_templates);
        Button other = null;
        // The bar is scanned for the button labelled SimpleFrame; if several match, the last one
        // wins.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if ("SimpleFrame".equals(((Button) bar.getChildAt(i)).getText().toString())) {
                other = (Button) bar.getChildAt(i);
            }
        }
        assertNotNull(other);
        other.performClick();
        // Switching template starts a new layout, so the wait for the spinner and canvas runs
        // again.
        waitUntilShown(activity);

        // For three photos the switch lands on the _h model and its _3 config, which is wider than
        // tall, unlike fTheMoment.
        assertEquals("fSimpleFrame_h", activity.collageHolder.modelId);
        CollageConfig config = config(activity);
        assertEquals("fSimpleFrame_h_3", config.name);
        assertTrue(config.width > config.height);
        // This template's date text shows only month and day, taken from photo 2, the latest of
        // the three.
        assertEquals("01.12", text(config, "date").getTextInfo().text);
    }

    @Test
    public void anAddedTextShowsAndATapOnItEditsIt() throws Exception {
        CollageActivity activity = open(photos(2), 3, "assets://collage", "fTheMoment", 0);
        // words is read before the edit, and its box is reused later for the tap.
        TextItem words = text(config(activity), "words");
        assertEquals("", words.getTextInfo().text);

        activity.findViewById(R.id.btn_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        editor(dialog).setText("Hello");
        dialog.findViewById(R.id.confirm).performClick();
        waitForRefresh(activity);
        assertEquals("Hello", text(config(activity), "words").getTextInfo().text);

        // A tap inside the text's box opens its editor with the text.
        long down = SystemClock.uptimeMillis();
        // The tap point is the centre of words' box as it was read before the text was set.
        float x = words.posX + words.width / 2;
        float y = words.posY + words.height / 2;
        touch(activity.collageView, MotionEvent.ACTION_DOWN, down, x, y);
        // A down and an up at the same point with no move between them make a tap.
        touch(activity.collageView, MotionEvent.ACTION_UP, down, x, y);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Hello", editor(dialog).getText().toString());
        editor(dialog).setText("Hello again");
        dialog.findViewById(R.id.confirm).performClick();
        waitForRefresh(activity);
        assertEquals("Hello again", text(config(activity), "words").getTextInfo().text);
    }

    @Test
    public void theChosenBackgroundIsTheOneDrawn() throws Exception {
        CollageActivity activity = open(photos(2), 3, "assets://collage", "fTheMoment", 0);
        // The cache key is the picture's path within the template, an @, and the scale it was
        // loaded at.
        String paper = "collage/fTheMoment/paper.png@" + config(activity).scale;
        Bitmap screen = Bitmap.createBitmap(activity.collageView.getWidth(), activity.collageView.getHeight(),
                Bitmap.Config.ARGB_8888);
        // Drawn once so the check below reflects what drawing with the first background loaded.
        activity.collageView.draw(new Canvas(screen));
        // the first background, a colour, needs no picture
        assertNull(ImageCacheManager.getInstance().getCollageManager().getDrawable(paper));

        activity.findViewById(R.id.btn_background).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The background list has three entries, and index 1 is the paper picture.
        assertEquals(3, dialog.getListView().getCount());
        assertEquals("paper.png", dialog.getListView().getItemAtPosition(1));
        shadowOf(dialog).clickOnItem(1);
        waitForRefresh(activity);
        // Drawn again so the cache check follows a draw with the new background.
        activity.collageView.draw(new Canvas(screen));

        assertNotNull(ImageCacheManager.getInstance().getCollageManager().getDrawable(paper));
    }

    @Test
    public void aTemplatePictureIsScaledOnceByEachScaleItIsLoadedAt() {
        CollageManager manager = CollageManager.getInstance();
        String dir = "assets://collage/fTheMoment";
        // paper.png is 8 pixels wide
        assertEquals(4, manager.loadBitmap("paper.png", dir, false, true, 0.5f).getWidth());
        // At scale 1 the picture keeps its 8 pixels.
        assertEquals(8, manager.loadBitmap("paper.png", dir, false, true, 1f).getWidth());
        assertEquals(4, manager.loadScaledBitmap("paper.png", dir, false, 0.5f).getWidth());
    }

    @Test
    public void saveWritesTheCollageAtFullWidth() throws Exception {
        CollageActivity activity = open(photos(3), 3, "assets://collage", "fTheMoment", 0);

        activity.findViewById(R.id.btn_save).performClick();
        // idleUntil waits until an activity start has been recorded.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // the share screen opens with the saved picture; its way on (result 3) goes back to the browser
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertNotNull(share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // from_module carries the module the screen was opened with, 3 here.
        assertEquals(3, share.getIntExtra("from_module", -1));
        String savedPath = share.getStringExtra("image_path");
        assertNotNull(savedPath);
        int[] size = new int[2];
        // decodeFile fills size with the saved picture's width and height.
        assertNotNull(BitmapUtils.decodeFile(savedPath, 100, 100, size));
        // 960 by 1280 keeps the 600 by 800 design's ratio: 960 / 600 = 1.6 and 800 × 1.6 = 1280.
        assertEquals(960, size[0]);
        assertEquals(1280, size[1]);

        Intent next = new Intent().putExtra("to_module", 1);
        // Returning result 3 from the share screen makes the collage screen finish with result 3
        // as well.
        shadowOf(activity).receiveResult(share, 3, next);
        assertEquals(3, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBatchSavesEachCellAsAPictureOfItsOwn() throws Exception {
        // Module 4 with the batch template bFlower4 of type 2 and four photos.
        CollageActivity activity = open(photos(4), 4, "assets://batch", "bFlower4", 2);

        activity.findViewById(R.id.btn_save).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertNotNull(share);
        assertNotNull(share.getStringExtra("image_path"));
        File last = new File(share.getStringExtra("image_path"));
        // The share intent points at the last of the saved files, the one named with _4.
        assertTrue(last.getName().endsWith("_4.jpg"));
        assertEquals(4, share.getIntExtra("from_module", -1));
        assertEquals(4, share.getStringArrayListExtra("image_files").size());
        for (int i = 1; i <= 4; i++) {
            // Each cell's file is found by replacing the _4 suffix, so _4.jpg becomes _2.jpg for i
            // = 2.
            File cell = new File(last.getParent(), last.getName().replace("_4.jpg", "_" + i + ".jpg"));
            int[] size = new int[2];
            assertNotNull(BitmapUtils.decodeFile(cell.getPath(), 100, 100, size));
            // Every cell is saved square, 960 by 960.
            assertEquals(960, size[0]);
            assertEquals(960, size[1]);
        }
    }
}
