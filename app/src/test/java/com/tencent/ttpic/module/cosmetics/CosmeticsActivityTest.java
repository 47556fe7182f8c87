package com.tencent.ttpic.module.cosmetics;

import static com.tencent.ttpic.module.Phone.drag;
import static com.tencent.ttpic.module.Phone.findText;
import static com.tencent.ttpic.module.Phone.runEngineFor;
import static com.tencent.ttpic.module.Phone.startedFrom;
import static com.tencent.ttpic.module.Phone.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.faceBeauty.FaceParam;
import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.logic.db.MaterialDbSync;
import com.tencent.ttpic.logic.db.MaterialMetaData;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.ContentSize;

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
 * The makeup screen on a photo in which the face engine's stand-in finds no face.
 */
@RunWith(RobolectricTestRunner.class)
public class CosmeticsActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CosmeticsActivity activity;
    private File photo;
    private File output;

    private void open() throws Exception {
        MaterialDbSync.syncDatabase(null, 0, 20);
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 160, 140));
        photo = new File(folder.getRoot(), "face.jpg");
        assertEquals(BitmapUtils.SAVE_OK, BitmapUtils.saveBitmap(bitmap, photo.getPath()));
        output = new File(folder.getRoot(), "out.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CosmeticsActivity.class)
                .putExtra("uri", Uri.fromFile(photo))
                .putExtra("output", Uri.fromFile(output));
        activity = Robolectric.buildActivity(CosmeticsActivity.class, intent).setup().get();
        // The photo loads on a task's thread; then the face is looked for.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            runEngineFor(100);
        }
        runEngineFor(500);
    }

    private void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        runEngineFor(800);
    }

    /** The button of the manual bar's action bar with this word. */
    private TextView button(String text) {
        return findText((ViewGroup) activity.bottomManualBar.findViewById(R.id.manual_action_bar), text);
    }

    /** How many shown buttons under view have this word. */
    private static int shown(View view, String text) {
        int n = view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += shown(((ViewGroup) view).getChildAt(i), text);
        }
        return n;
    }

    /** Taps the list's item of that material. */
    private void choose(String materialId) throws Exception {
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            MaterialMetaData material = (MaterialMetaData) activity.adapter.getItem(i);
            if (material != null && materialId.equals(material.materialId)) {
                activity.buttonList.performItemClick(null, i, activity.adapter.getItemId(i));
                runEngineFor(1000);
                return;
            }
        }
        throw new AssertionError(materialId + " not listed");
    }

    /** The face placed by hand: "place by hand" on the detection failure, then the crosses' OK. */
    private void placeFaceByHand() throws Exception {
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        assertFalse(activity.menuButtonView.isEnabled());
        ((AlertDialog) failed).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        runEngineFor(800);
        // The guide of the first manual locate.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof ManualLocateGuideDialog);
        guide.dismiss();
        assertEquals(View.VISIBLE, activity.bottomManualBar.getVisibility());
        // The crosses wait 100 px either side of the picture's middle; the left one goes up-left.
        float x = activity.imageView.getWidth() / 2f;
        float y = activity.imageView.getHeight() / 2f;
        drag(activity.imageView, x - 100, y, x - 80, y - 20);
        float scale = activity.imageView.getTransformScale();
        float left = activity.imageView.getTransformX();
        float top = activity.imageView.getTransformY();
        button("OK").performClick();
        runEngineFor(1500);
        FaceParam face = activity.processor.getFaceParam();
        assertNotNull(face);
        // The eyes are where the crosses were left, in the picture's pixels.
        assertEquals((int) ((x - 80 - left) / scale), face.points[0][0]);
        assertEquals((int) ((y - 20 - top) / scale), face.points[0][1]);
        assertEquals((int) ((x + 100 - left) / scale), face.points[1][0]);
        assertEquals(View.GONE, activity.bottomManualBar.getVisibility());
        assertTrue(activity.menuButtonView.isEnabled());
    }

    /** The lips' centre in the picture, as moved by hand. */
    private Point lips() {
        Point centre = new Point();
        activity.processor.getFeatureArea(centre, new ContentSize(0, 0), 2);
        return centre;
    }

    private int rowId(String materialId) {
        Cursor cursor = MaterialDbHelper.queryMaterial(activity, materialId);
        try {
            assertTrue(cursor.moveToFirst());
            return new MaterialMetaData().loadFromCursor(cursor).rowId;
        } finally {
            cursor.close();
        }
    }

    @Test
    public void makeupIsPutOnAFacePlacedByHandAdjustedUndoneAndSaved() throws Exception {
        open();
        placeFaceByHand();
        assertTrue(activity.processor.isOriginal());

        // Lips: the list of the category, a material put on, and its strength.
        click(R.id.cosmetic_lips);
        assertEquals(View.VISIBLE, activity.operationContainer.getVisibility());
        choose("lips_pinks_2");
        assertFalse(activity.processor.isOriginal());
        // The marks' preview is gone; the picture every drawing starts from is still there.
        assertFalse(activity.processor.getSourceImage().isRecycled());
        assertEquals(View.VISIBLE, activity.compareButton.getVisibility());
        assertEquals("lips_pinks_2", activity.operationList.get(1));
        assertEquals(View.VISIBLE, activity.seekBar.getVisibility());
        activity.seekBar.setProgress(40);
        activity.onStopTrackingTouch(activity.seekBar);
        runEngineFor(800);
        assertEquals(40, activity.processor.getProgress(1));

        // The lips moved by hand: undone, redone and kept.
        assertEquals(View.VISIBLE, activity.adjustButton.getVisibility());
        activity.adjustButton.performClick();
        runEngineFor(800);
        assertTrue(activity.adjuster instanceof CosmeticsFaceModule);
        // One Cancel and one OK: the action bar's; the tab bar shows only its tabs.
        assertEquals(1, shown(activity.bottomManualBar, "Cancel"));
        assertEquals(1, shown(activity.bottomManualBar, "OK"));
        TextView undo = button("Undo");
        assertFalse(undo.isEnabled());
        drag(activity.imageView, 150, 300, 160, 310);
        runEngineFor(800);
        assertTrue(undo.isEnabled());
        undo.performClick();
        runEngineFor(800);
        assertTrue(button("Redo").isEnabled());
        button("Redo").performClick();
        runEngineFor(800);
        assertTrue(undo.isEnabled());
        button("OK").performClick();
        runEngineFor(1000);
        assertEquals(View.GONE, activity.bottomManualBar.getVisibility());

        // Moved again and cancelled: the lips go back to where they were kept.
        Point kept = lips();
        activity.adjustButton.performClick();
        runEngineFor(800);
        drag(activity.imageView, 150, 300, 160, 310);
        runEngineFor(800);
        assertNotEquals(kept, lips());
        button("Cancel").performClick();
        runEngineFor(1000);
        assertEquals(kept, lips());

        // Hair: a colour brushed on.
        click(R.id.cosmetic_hair);
        choose("hair_red1");
        activity.adjustButton.performClick();
        runEngineFor(800);
        assertTrue(activity.adjuster instanceof BrushController);
        assertEquals(1, shown(activity.bottomManualBar, "Cancel"));
        assertEquals(1, shown(activity.bottomManualBar, "OK"));
        drag(activity.imageView, 100, 60, 200, 80);
        runEngineFor(800);
        assertTrue(button("Undo").isEnabled());
        button("OK").performClick();
        runEngineFor(1000);

        // A pack: on their tabs it chooses the materials that it names.
        click(R.id.cosmetic_pack);
        choose("pack_nude");
        assertEquals(rowId("basic_fair_1"), activity.adapter.getIdMapping(0));
        assertEquals(rowId("lips_pinks_2"), activity.adapter.getIdMapping(1));
        assertEquals(rowId("blush_a_1"), activity.adapter.getIdMapping(11));

        // A listed material whose package isn't there is refused: the lips keep what they had.
        click(R.id.cosmetic_lips);
        Object lips = activity.operationList.get(1);
        choose("lips_reds_1");
        assertEquals(rowId("lips_pinks_2"), activity.adapter.getIdMapping(1));
        assertEquals(lips, activity.operationList.get(1));
        assertFalse(activity.isShowingProgressDialog());

        // Compare: held, the picture without makeup.
        long now = SystemClock.uptimeMillis();
        activity.compareButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(activity.compareButton.isPressed());
        activity.compareButton.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertFalse(activity.compareButton.isPressed());

        // Save: the share screen, as makeup (module 10), with the picture before and after.
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent share = startedFrom(activity);
        assertEquals("com.tencent.ttpic.module.share.ShareActivity", share.getComponent().getClassName());
        assertEquals(10, share.getIntExtra("from_module", 0));
        assertEquals(output.getPath(), share.getStringExtra("image_path"));
        assertTrue(output.length() > 0);
        assertNotNull(share.getStringExtra("image_source_path"));
    }

    @Test
    public void cancellingThePlacementLeavesNoFaceAndNothingToKeep() throws Exception {
        open();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        runEngineFor(800);
        ShadowDialog.getLatestDialog().dismiss();
        button("Cancel").performClick();
        runEngineFor(800);
        assertNull(activity.processor.getFaceParam());
        assertEquals(activity.getString(R.string.cosmetics_face_fail), toastText());
        assertEquals(View.GONE, activity.bottomManualBar.getVisibility());
        // Nothing to keep: back leaves at once, without the discard question.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void choosingAnotherPhotoOnTheFailureEndsTheScreen() throws Exception {
        open();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runEngineFor(500);
        assertTrue(activity.isFinishing());
    }
}
