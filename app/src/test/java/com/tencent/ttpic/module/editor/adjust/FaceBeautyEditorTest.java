package com.tencent.ttpic.module.editor.adjust;

import static com.tencent.ttpic.module.Phone.runFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.HorizontalButtonView;
import com.tencent.ttpic.common.view.PreviewView;
import com.tencent.ttpic.common.view.SegmentSeekBar;
import com.tencent.ttpic.module.editor.EditorPanelController;
import com.tencent.ttpic.module.editor.PhotoEditor;
import com.tencent.ttpic.module.editor.actions.PaintTouchView;
import com.tencent.ttpic.module.editor.actions.beauty.EnlargeEyeAction;
import com.tencent.ttpic.module.editor.actions.beauty.FullScreenSpringView;
import com.tencent.ttpic.module.editor.actions.beauty.LightEyeAction;
import com.tencent.ttpic.module.editor.actions.beauty.MoleRepairAction;
import com.tencent.ttpic.module.editor.actions.beauty.ReshapeAction;
import com.tencent.ttpic.module.editor.actions.beauty.SpringMorphAction;
import com.tencent.ttpic.module.editor.actions.beauty.WhitenPouchAction;
import com.tencent.ttpic.module.share.UnlockDialog;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.PrefsUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * The beauty mode of the editor ("to_face_beauty"), opened on a photo in which the face engine's
 * stand-in finds no face: the face tools are used by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceBeautyEditorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PhotoEditor editor;
    private FaceBeautyEditor beauty;
    private File output;

    private void open() {
        Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        File photo = new File(folder.getRoot(), "face.jpg");
        assertEquals(BitmapUtils.SAVE_OK, BitmapUtils.saveBitmap(bitmap, photo.getPath()));
        output = new File(folder.getRoot(), "out.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditor.class)
                .putExtra("uri", Uri.fromFile(photo))
                .putExtra("output", Uri.fromFile(output))
                .putExtra("to_face_beauty", true);
        editor = Robolectric.buildActivity(PhotoEditor.class, intent).setup().get();
        EditorPanelController controller = ReflectionHelpers.getField(editor, "effectsController");
        beauty = (FaceBeautyEditor) controller.getEditorByType(3);
        // The photo loads on a task's thread; then the tool opens and looks for the face.
        for (int i = 0; i < 100 && (beauty.faceState == null || beauty.faceState.isLoading()); i++) {
            runFor(100);
        }
        runFor(1000);
    }

    private View view(int id) {
        return editor.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        runFor(1000);
    }

    /** The manual tools' bar: cancel, then title or undo and redo, then confirm. */
    private ViewGroup actionBar() {
        return (ViewGroup) view(R.id.editor_action_bar);
    }

    private View undo() {
        return ((ViewGroup) ((ViewGroup) actionBar().getChildAt(1)).getChildAt(1)).getChildAt(0);
    }

    private View redo() {
        return ((ViewGroup) ((ViewGroup) actionBar().getChildAt(1)).getChildAt(1)).getChildAt(1);
    }

    private void confirm() {
        actionBar().getChildAt(2).performClick();
        runFor(1000);
    }

    /** The tool view of that class over the photo. */
    private <T extends View> T toolView(Class<T> type) {
        ViewGroup panel = (ViewGroup) view(R.id.effect_tool_panel_pic_size);
        for (int i = panel.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(panel.getChildAt(i))) {
                return type.cast(panel.getChildAt(i));
            }
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private boolean magnifierShown() {
        ViewGroup panel = (ViewGroup) view(R.id.effect_tool_panel_pic_size);
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (panel.getChildAt(i) instanceof PreviewView) {
                return true;
            }
        }
        return false;
    }

    /** A stroke on the paint view; the magnifier shows while the finger moves. */
    private void stroke(float x0, float y0, float x1, float y1) {
        PaintTouchView paint = toolView(PaintTouchView.class);
        assertNotNull(paint);
        touch(paint, MotionEvent.ACTION_DOWN, x0, y0);
        touch(paint, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(paint, MotionEvent.ACTION_MOVE, x1, y1);
        assertTrue(magnifierShown());
        touch(paint, MotionEvent.ACTION_UP, x1, y1);
        runFor(1500);
        assertFalse(magnifierShown());
    }

    /** A release of a size bar on its dot at index. */
    private static void chooseDot(SegmentSeekBar bar, int index) {
        bar.setProgress(index * bar.getMax() / 4);
        bar.onStopTrackingTouch(bar);
    }

    /** Undo, then redo, of the one step the tool has; then confirm it. */
    private void undoRedoAndConfirm() {
        assertTrue(undo().isShown());
        assertTrue(undo().isEnabled());
        assertFalse(redo().isEnabled());
        undo().performClick();
        runFor(500);
        assertFalse(beauty.paintAction.canUndo());
        assertTrue(redo().isEnabled());
        redo().performClick();
        runFor(500);
        assertTrue(beauty.paintAction.canUndo());
        assertTrue(undo().isEnabled());
        confirm();
        assertNull(beauty.paintAction);
        assertEquals(View.GONE, view(R.id.manual_container).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.menu).getVisibility());
    }

    /** The share item saves the photo and opens the share screen on it, as beauty (module 2). */
    private void saveAndShare() {
        assertTrue(shadowOf(editor).clickMenuItem(R.id.action_share));
        // The save runs on a task's thread: wait for the share screen.
        for (int i = 0; i < 100 && shadowOf(editor).peekNextStartedActivityForResult() == null; i++) {
            runFor(100);
        }
        Intent share = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.ttpic.module.share.ShareActivity", share.getComponent().getClassName());
        assertEquals(2, share.getIntExtra("from_module", 0));
        assertEquals(output.getPath(), share.getStringExtra("image_path"));
        Bitmap saved = BitmapFactory.decodeFile(output.getPath());
        assertNotNull(saved);
        assertEquals(600, saved.getWidth());
        assertEquals(800, saved.getHeight());
        assertTrue((Boolean) ReflectionHelpers.callInstanceMethod(
                ReflectionHelpers.getField(editor, "editorController"), "hasEdits"));
    }

    @Test
    public void eyeAndSpotToolsWorkByHandWithTheirBrushSizes() {
        open();
        assertFalse(editor.isShowingProgressDialog());
        assertFalse(beauty.hasFace());
        // No face: the way on to makeup is not offered.
        assertEquals(View.GONE, view(R.id.beauty_to_cosmetics).getVisibility());

        int[] tools = {R.id.beauty_eye_enlarger, R.id.beauty_eye_lighter, R.id.beauty_eye_bag, R.id.beauty_spot};
        Class<?>[] actions = {EnlargeEyeAction.class, LightEyeAction.class, WhitenPouchAction.class, MoleRepairAction.class};
        float[][] sizes = {{56, 80}, {32, 48}, {36, 52}, {16, 24}};
        for (int i = 0; i < tools.length; i++) {
            click(tools[i]);
            // Without a face the tool asks to be used by hand.
            assertEquals(View.VISIBLE, view(R.id.no_face_hint).getVisibility());
            assertTrue(((TextView) view(R.id.no_face_hint)).getText().length() > 0);
            assertEquals(View.GONE, view(R.id.seekbar).getVisibility());
            click(R.id.btn_goto_manual);

            assertEquals(View.VISIBLE, view(R.id.manual_container).getVisibility());
            assertEquals(View.VISIBLE, view(R.id.seekbar_size).getVisibility());
            assertSame(actions[i], beauty.paintAction.getClass());
            assertEquals(sizes[i][0], beauty.paintAction.strokeWidth, 0f);
            chooseDot((SegmentSeekBar) view(R.id.seekbar_size), 4);
            assertEquals(sizes[i][1], beauty.paintAction.strokeWidth, 0f);

            assertFalse(undo().isShown());
            stroke(200, 250, 240, 280);
            undoRedoAndConfirm();
        }
        saveAndShare();
    }

    @Test
    public void slimmingPushesTheFaceAndTheBodyToolWaitsForItsUnlock() {
        open();
        click(R.id.beauty_slim_face);
        click(R.id.btn_goto_manual);
        assertSame(ReshapeAction.class, beauty.paintAction.getClass());
        assertEquals(6, beauty.paintAction.getType());
        assertEquals(View.VISIBLE, view(R.id.slimming_bar).getVisibility());
        assertEquals(View.GONE, view(R.id.slim_tip).getVisibility());
        assertEquals(150f, beauty.paintAction.strokeWidth, 0f);
        chooseDot((SegmentSeekBar) view(R.id.slim_seekbar), 0);
        assertEquals(50f, beauty.paintAction.strokeWidth, 0f);
        PaintTouchView paint = toolView(PaintTouchView.class);
        touch(paint, MotionEvent.ACTION_DOWN, 150, 200);
        touch(paint, MotionEvent.ACTION_MOVE, 170, 200);
        touch(paint, MotionEvent.ACTION_UP, 190, 200);
        runFor(1500);
        assertTrue(beauty.paintAction.canUndo());
        assertTrue(undo().isShown());
        // Cancel drops the push and goes back to the menu.
        actionBar().getChildAt(0).performClick();
        runFor(1000);
        assertNull(beauty.paintAction);
        assertEquals(View.VISIBLE, view(R.id.menu).getVisibility());

        // Body slimming is locked until shared: the unlock offer comes up instead.
        click(R.id.beauty_moulding_slimming);
        assertNull(beauty.paintAction);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof UnlockDialog);
        offer.dismiss();

        PrefsUtil.getPrefs().edit().putBoolean("pref_key_beauty_slim_unlock", true).apply();
        click(R.id.beauty_moulding_slimming);
        // It opens straight by hand, with the tip and twice the face tool's reach.
        assertEquals(3, beauty.paintAction.getType());
        assertEquals(View.VISIBLE, view(R.id.manual_container).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.slim_tip).getVisibility());
        assertEquals(300f, beauty.paintAction.strokeWidth, 0f);
        paint = toolView(PaintTouchView.class);
        touch(paint, MotionEvent.ACTION_DOWN, 150, 300);
        touch(paint, MotionEvent.ACTION_MOVE, 130, 300);
        touch(paint, MotionEvent.ACTION_UP, 110, 300);
        runFor(1500);
        undoRedoAndConfirm();
        saveAndShare();
    }

    @Test
    public void legLongerStretchesTheBandBetweenItsLines() {
        open();
        click(R.id.beauty_moulding_spring);
        assertSame(SpringMorphAction.class, beauty.paintAction.getClass());
        assertEquals(View.VISIBLE, view(R.id.spring_seekbar).getVisibility());
        FullScreenSpringView spring = toolView(FullScreenSpringView.class);
        assertNotNull(spring);
        // The two lines mark the band (the middle third of the photo) over the photo.
        View line1 = spring.findViewById(R.id.spring_line_1);
        View line2 = spring.findViewById(R.id.spring_line_2);
        assertEquals(View.VISIBLE, line1.getVisibility());
        int top1 = line1.getTop();
        assertTrue(top1 > 0 && top1 < line2.getTop());

        // The first line dragged down moves the band's top.
        float y = top1 + line1.getHeight() / 2f;
        touch(spring, MotionEvent.ACTION_DOWN, 20, y);
        touch(spring, MotionEvent.ACTION_MOVE, 20, y + 30);
        touch(spring, MotionEvent.ACTION_UP, 20, y + 30);
        runFor(500);
        assertTrue(((ViewGroup.MarginLayoutParams) line1.getLayoutParams()).topMargin > top1 + 20);

        // The strength bar stretches the band: one step, undone and redone.
        SeekBar strength = (SeekBar) view(R.id.spring_seekbar);
        strength.setProgress(60);
        shadowOf(strength).getOnSeekBarChangeListener().onStopTrackingTouch(strength);
        runFor(500);
        assertEquals(0, strength.getProgress());

        // Its help shows the guide every time.
        view(R.id.adjust_help).performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        guide.dismiss();

        undoRedoAndConfirm();
        // The lines leave the photo with the tool.
        assertNull(toolView(FullScreenSpringView.class));
        saveAndShare();
    }

    @Test
    public void levelsApplyAPresetAndTheSlidersTheirOwnValue() {
        open();
        click(R.id.beauty_auto);
        HorizontalButtonView levels = (HorizontalButtonView) view(R.id.auto_level);
        assertEquals(View.VISIBLE, levels.getVisibility());
        // The photo starts at level none. On a device with a weak GPU (this host has no GL
        // renderer) the first visit does not choose level 2 for the user.
        assertEquals(0, levels.getCurBtnId());
        assertTrue(PrefsUtil.getPrefs().getBoolean("pref_key_beauty_auto_anim", false));

        ((View) levels.getButtons().getButton(4)).performClick();
        runFor(500);
        assertEquals(4, levels.getCurBtnId());

        // Whiten shows level 4's value, 0.3, as 30; a value of its own leaves the levels.
        click(R.id.beauty_whiten);
        SeekBar whiten = (SeekBar) view(R.id.seekbar);
        assertEquals(View.VISIBLE, whiten.getVisibility());
        assertEquals(30, whiten.getProgress());
        whiten.setProgress(45);
        shadowOf(whiten).getOnSeekBarChangeListener().onStopTrackingTouch(whiten);
        runFor(500);
        click(R.id.beauty_auto);
        assertEquals(-1, levels.getCurBtnId());

        saveAndShare();
    }
}
