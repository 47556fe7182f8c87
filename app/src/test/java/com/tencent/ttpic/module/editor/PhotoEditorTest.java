/*
 * Robolectric tests that open PhotoEditor with a "uri" extra pointing at a generated two-colour
 * photo, drive its bottom bar, tool action bars and options menu, and then read back what the
 * photo view displays. Every test first builds its photo with photo() and then calls open(), which
 * stores the activity in the shared editor field; shown(), openTool(), confirmTool() and menu()
 * all read that field, so they only work after open(). Each helper waits with runFor after a click
 * so that posted work has run before the asserts. Colours are checked against loose thresholds
 * rather than exact values.
 */
package com.tencent.ttpic.module.editor;

import static com.tencent.ttpic.module.Phone.findView;
import static com.tencent.ttpic.module.Phone.runFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.EditorActionBar;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.view.Photo;
import com.tencent.view.TextureFrame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The editor opened as the browser opens it: an "uri" extra of a photo file.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditorTest {

    /**
     * The rule gives each test a fresh folder, so names such as "in.jpg" can be reused from one
     * test to the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by open(); a second open() in the same test replaces it.
     */
    private PhotoEditor editor;

    /** A 300 x 200 photo, red on the left half and blue on the right. */
    private File photo(String name) {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Columns 150 to 299 are painted blue, so x = 20 reads red and x = 280 reads blue.
        for (int x = 150; x < 300; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        File file = new File(folder.getRoot(), name);
        // Fails the test at once if the photo cannot be written.
        assertEquals(BitmapUtils.SAVE_OK, BitmapUtils.saveBitmap(bitmap, file.getPath()));
        return file;
    }

    private Intent editIntent(File file) {
        return new Intent(RuntimeEnvironment.getApplication(), PhotoEditor.class)
                .putExtra("uri", Uri.fromFile(file));
    }

    private PhotoEditor open(Intent intent) {
        editor = Robolectric.buildActivity(PhotoEditor.class, intent).setup().get();
        // Gives work the editor posts while starting up 1500 ms to run before any assertion.
        runFor(1500);
        return editor;
    }

    /** The photo shown, read back from the photo view. */
    private Bitmap shown() {
        Photo photo = editor.photoView.getPhoto();
        assertNotNull(photo);
        // Reads the pixels from the texture of the displayed Photo, so tests check what is shown
        // rather than the source file.
        return TextureFrame.get(photo.getTextureId()).toBitmap();
    }

    private static boolean reddish(int color) {
        // Pure red (255, 0, 0) passes; pure blue fails because its red is 0 and its blue is 255.
        return Color.red(color) > 200 && Color.blue(color) < 60;
    }

    private static boolean bluish(int color) {
        return Color.blue(color) > 200 && Color.red(color) < 60;
    }

    /** Opens a tool from the bottom bar; its own bar then shows where the bottom bar was. */
    private void openTool(int buttonId) {
        editor.findViewById(buttonId).performClick();
        runFor(1000);
        View actions = editor.findViewById(R.id.effects_bar_actions);
        assertEquals(View.VISIBLE, actions.getVisibility());
        // Alpha must be exactly 1, so any fade-in has to be over within the 1000 ms wait.
        assertEquals(1f, actions.getAlpha(), 0f);
        assertNotNull(findView(actions, EditorActionBar.class));
        assertTrue(findView(actions, EditorActionBar.class).isShown());
    }

    /** Confirms the open tool with its action bar's confirm button. */
    private void confirmTool() {
        EditorActionBar bar = findView(editor.findViewById(R.id.effects_bar_actions), EditorActionBar.class);
        assertNotNull(bar);
        // Child 2 of the action bar is the confirm button; child 0 is used as cancel elsewhere.
        bar.getChildAt(2).performClick();
        runFor(1500);
    }

    private void menu(int itemId) {
        // The assertion fails if the menu item click is not handled.
        assertTrue(shadowOf(editor).clickMenuItem(itemId));
        runFor(500);
    }

    @Test
    public void thePhotoLoadsAndIsShown() {
        open(editIntent(photo("in.jpg")));

        Bitmap shown = shown();
        assertEquals(300, shown.getWidth());
        assertEquals(200, shown.getHeight());
        // (20, 100) lies in the red half and (280, 100) in the blue half.
        assertTrue(reddish(shown.getPixel(20, 100)));
        assertTrue(bluish(shown.getPixel(280, 100)));
        // Once a photo has loaded, sharing and drawing are on, no progress dialog is showing, and
        // no edit is recorded yet.
        assertTrue(editor.canShare);
        assertTrue(editor.photoView.drawEnabled);
        assertFalse(editor.isShowingProgressDialog());
        assertFalse(editor.editorController.hasEdits());
    }

    @Test
    public void aPhotoTurnedByItsExifIsShownUpright() throws Exception {
        File file = photo("turned.jpg");
        ExifInterface exif = new ExifInterface(file.getPath());
        // A 90-degree orientation tag means the 300 x 200 pixels must be shown as 200 x 300.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        open(editIntent(file));

        Bitmap shown = shown();
        assertEquals(200, shown.getWidth());
        assertEquals(300, shown.getHeight());
    }

    @Test
    public void aMissingPhotoLeavesNothingToEditAndNoUriClosesTheEditor() {
        // This file is never written, so loading has nothing to read.
        open(editIntent(new File(folder.getRoot(), "gone.jpg")));
        assertNull(editor.photoView.getPhoto());
        assertFalse(editor.canShare);
        assertFalse(editor.isShowingProgressDialog());
        // Nothing to save: the share item does nothing.
        menu(R.id.action_share);
        // No save starts and no activity is launched.
        assertFalse(editor.saving);
        assertNull(shadowOf(editor).getNextStartedActivityForResult());

        // finish() in onCreate: the system goes straight on to onDestroy.
        PhotoEditor noPhoto = Robolectric.buildActivity(PhotoEditor.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoEditor.class)).create().get();
        // Built with create() only and without a "uri" extra, the editor finishes at once and
        // reports RESULT_OK.
        assertTrue(noPhoto.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(noPhoto).getResultCode());
    }

    @Test
    public void rotateUndoAndRedoStepThroughTheEditAndTheMenuFollows() {
        open(editIntent(photo("in.jpg")));
        openTool(R.id.editor_btn_rotate);
        editor.findViewById(R.id.rotate_clockwise).performClick();
        confirmTool();

        Bitmap turned = shown();
        assertEquals(200, turned.getWidth());
        assertEquals(300, turned.getHeight());
        // A clockwise turn maps the old left column onto the top row, so (100, 20) comes from
        // original x = 20, which is red.
        assertTrue(reddish(turned.getPixel(100, 20)));
        // The same items are read again after undo and redo, so their enabled state is expected to
        // change in place.
        Menu menu = new Menu(shadowOf(editor).getOptionsMenu());
        assertTrue(menu.undo.isEnabled() && menu.undo.isVisible());
        assertFalse(menu.redo.isEnabled());

        menu(R.id.action_undo);
        assertEquals(300, shown().getWidth());
        assertFalse(menu.undo.isEnabled());
        assertTrue(menu.redo.isEnabled());

        menu(R.id.action_redo);
        assertEquals(200, shown().getWidth());
        assertTrue(menu.undo.isEnabled());
        assertFalse(menu.redo.isEnabled());
    }

    @Test
    public void cancellingAToolAddsNoStepAndANewStepDropsTheUndoneOnes() {
        open(editIntent(photo("in.jpg")));
        openTool(R.id.editor_btn_rotate);
        editor.findViewById(R.id.rotate_clockwise).performClick();
        // Child 0 cancels the tool, so the rotation clicked just before must not be kept.
        findView(editor.findViewById(R.id.effects_bar_actions), EditorActionBar.class).getChildAt(0).performClick();
        runFor(1500);
        assertEquals(300, shown().getWidth());
        assertFalse(editor.editorController.hasEdits());

        openTool(R.id.editor_btn_rotate);
        editor.findViewById(R.id.rotate_clockwise).performClick();
        confirmTool();
        // After this undo a redo is available, until the flip below commits a new step.
        menu(R.id.action_undo);
        openTool(R.id.editor_btn_rotate);
        editor.findViewById(R.id.flip_horizontal).performClick();
        confirmTool();
        Menu menu = new Menu(shadowOf(editor).getOptionsMenu());
        // Redo is disabled because the undone rotation was dropped when the flip was confirmed.
        assertFalse(menu.redo.isEnabled());
        assertEquals(300, shown().getWidth());
        // A horizontal flip without the rotation keeps the size at 300 x 200 and swaps the halves,
        // so blue is on the left and red on the right.
        assertTrue(bluish(shown().getPixel(20, 100)));
        assertTrue(reddish(shown().getPixel(280, 100)));
    }

    @Test
    public void freeCropKeepsTheCentredSquareUntilUndone() {
        open(editIntent(photo("in.jpg")));
        openTool(R.id.editor_btn_crop);
        // Confirming without touching the crop keeps the default area.
        confirmTool();

        Bitmap cropped = shown();
        // The centred square of a 300 x 200 photo is columns 50 to 249, so the result is 200 x
        // 200.
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        // Cropped x = 20 is original x = 70 (red), and x = 180 is original x = 230 (blue).
        assertTrue(reddish(cropped.getPixel(20, 100)));
        assertTrue(bluish(cropped.getPixel(180, 100)));

        menu(R.id.action_undo);
        assertEquals(300, shown().getWidth());
    }

    @Test
    public void saveWritesTheEditedPhotoWithItsExifAndOpensSharing() throws Exception {
        File output = new File(folder.getRoot(), "out.jpg");
        // The "output" extra sets where the save is written.
        open(editIntent(photo("in.jpg")).putExtra("output", Uri.fromFile(output)));
        openTool(R.id.editor_btn_rotate);
        editor.findViewById(R.id.rotate_clockwise).performClick();
        confirmTool();

        menu(R.id.action_share);
        // Allows extra time for the save to finish before the file is read.
        runFor(1500);

        Bitmap saved = BitmapFactory.decodeFile(output.getPath());
        assertNotNull(saved);
        assertEquals(200, saved.getWidth());
        assertEquals(300, saved.getHeight());
        ExifInterface exif = new ExifInterface(output.getPath());
        assertEquals(Build.MODEL, exif.getAttribute(ExifInterface.TAG_MODEL));
        // The pixels are saved already upright, so the orientation tag must be normal rather than
        // rotated.
        assertEquals(ExifInterface.ORIENTATION_NORMAL, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        assertNotNull(exif.getAttribute(ExifInterface.TAG_DATETIME));

        // Sharing is started for a result and carries the saved path.
        Intent share = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.ttpic.module.share.ShareActivity", share.getComponent().getClassName());
        assertEquals(output.getPath(), share.getStringExtra("image_path"));
        assertEquals(1, share.getIntExtra("from_module", 0));
        assertFalse(editor.saving);
    }

    @Test
    public void leavingWithUnsavedChangesAsksToDiscardThem() {
        open(editIntent(photo("in.jpg")));
        editor.onBackPressed();
        // With no edits, back finishes the editor at once.
        assertTrue(editor.isFinishing());

        open(editIntent(photo("in2.jpg")));
        openTool(R.id.editor_btn_rotate);
        editor.findViewById(R.id.rotate_clockwise).performClick();
        confirmTool();
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        // Back with an unsaved rotation shows a prompt instead; its positive button discards the
        // change and finishes.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        runFor(200);
        assertTrue(editor.isFinishing());
    }

    /** The editor menu's undo and redo items. */
    private static class Menu {
        /**
         * findItem gives null for an id that is not in the menu.
         */
        final android.view.MenuItem undo;
        final android.view.MenuItem redo;

        Menu(android.view.Menu menu) {
            undo = menu.findItem(R.id.action_undo);
            redo = menu.findItem(R.id.action_redo);
        }
    }
}
