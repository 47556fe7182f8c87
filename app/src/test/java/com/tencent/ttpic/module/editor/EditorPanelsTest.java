/*
 * Opens the photo editor on a generated white JPEG and exercises each tool panel from the bottom
 * bar. The panels covered are filter, adjust, blur, rotate, crop, mosaic, doodle, cross flare,
 * frame, text and bokeh. Each test calls open(), then openTool() with the bar button id, then acts
 * on views found under the effects bar. It finishes with end() to cancel or confirm, and most
 * tests then call assertOneStepThatUndoes() to check the history. The helpers share the editor
 * field set by open(), and runFor follows every action so posted work and animations settle.
 */
package com.tencent.ttpic.module.editor;

import static com.tencent.ttpic.module.Phone.drag;
import static com.tencent.ttpic.module.Phone.findView;
import static com.tencent.ttpic.module.Phone.runFor;
import static com.tencent.ttpic.module.Phone.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.EditorActionBar;
import com.tencent.ttpic.common.view.EditorTabBar;
import com.tencent.ttpic.common.view.HorizontalButtonView;
import com.tencent.ttpic.logic.db.MaterialDbSync;
import com.tencent.ttpic.module.editor.actions.BubbleItem;
import com.tencent.ttpic.module.editor.actions.TextBubbleView;
import com.tencent.ttpic.module.material.LibraryActivity;
import com.tencent.ttpic.module.editor.actions.PaintScaleTouchView;
import com.tencent.ttpic.module.editor.actions.PaintTouchView;
import com.tencent.ttpic.module.editor.actions.RotateImageView;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.PrefsUtil;
import com.tencent.ttpic.util.paint.PaintStroke;

import it.sephiroth.android.library.widget.HListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/**
 * The tool panels of a running editor, each opened from the bottom bar: applied, confirmed or
 * cancelled, and undone with the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorPanelsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by open(), and read by every other helper, so open must come first in each test.
     */
    private PhotoEditor editor;

    /** Opens the editor on a 300 x 200 photo file. */
    private void open() {
        open(300, 200);
    }

    /** Opens the editor on a white photo file of that size. */
    private void open(int width, int height) {
        // Every test uses 300 x 200 except the thin-crop test, which uses 1000 x 100.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        File file = new File(folder.getRoot(), "in.jpg");
        assertEquals(BitmapUtils.SAVE_OK, BitmapUtils.saveBitmap(bitmap, file.getPath()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditor.class)
                .putExtra("uri", Uri.fromFile(file));
        editor = Robolectric.buildActivity(PhotoEditor.class, intent).setup().get();
        // 1.5 seconds lets the editor decode and show the file before any tool is opened.
        runFor(1500);
    }

    private void openTool(int buttonId) {
        editor.findViewById(buttonId).performClick();
        runFor(1000);
        // getToolType returns the button id of the open tool, which confirms the click opened the
        // intended panel.
        assertEquals(buttonId, editor.effectsController.getToolType());
    }

    private View bar() {
        return editor.findViewById(R.id.effects_bar_actions);
    }

    /** The open tool's cancel (first) or confirm (last) button. */
    private void end(boolean confirm) {
        // The panel's bar is an EditorActionBar, or failing that an EditorTabBar; in either, the
        // first child cancels and the last confirms.
        ViewGroup bar = findView(bar(), EditorActionBar.class);
        if (bar == null) {
            bar = findView(bar(), EditorTabBar.class);
        }
        bar.getChildAt(confirm ? bar.getChildCount() - 1 : 0).performClick();
        runFor(1500);
        // Once closed, no tool may stay active and no progress dialog may still be showing.
        assertFalse(editor.effectsController.hasActiveTool());
        assertFalse(editor.isShowingProgressDialog());
    }

    /** The confirmed step is the history's newest; undo takes it away and redo brings it back. */
    private void assertOneStepThatUndoes() {
        // This assumes exactly one step in history, since a single undo must leave none.
        assertTrue(editor.editorController.hasEdits());
        assertTrue(shadowOf(editor).clickMenuItem(R.id.action_undo));
        runFor(500);
        assertFalse(editor.editorController.hasEdits());
        assertTrue(shadowOf(editor).clickMenuItem(R.id.action_redo));
        runFor(500);
        assertTrue(editor.editorController.hasEdits());
    }

    private View button(HorizontalButtonView list, int id) {
        // getButtons is keyed by position. A missing button fails here rather than as a null
        // click.
        View button = (View) list.getButtons().get(id);
        assertNotNull(button);
        return button;
    }

    /** A finger drawn across the view from (x1, y1) to (x2, y2). */
    private static void stroke(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        // Sends a down, then five evenly spaced moves 10 ms apart, then an up. From (50, 50) to
        // (200, 120) the moves land at (80, 64), (110, 78), (140, 92), (170, 106) and (200, 120).
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x2, y2, 0));
        runFor(300);
    }

    /** Lets go of a slider at progress, as a finger would. */
    private static void slide(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        // The listener is detached while the progress is set, so setProgress fires no extra
        // callback. The calls then come in a finger's order: start, one change marked fromUser,
        // then stop.
        bar.setOnSeekBarChangeListener(null);
        bar.setProgress(progress);
        bar.setOnSeekBarChangeListener(listener);
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
        runFor(500);
    }

    private View tool() {
        View view = editor.findViewById(R.id.fullscreen_effect_tool);
        assertNotNull(view);
        return view;
    }

    private int shownWidth() {
        // Sizes come from the bitmap the photo view shows, so they reflect confirmed crops and
        // turns.
        return editor.photoView.getPhoto().getWidth();
    }

    private int shownHeight() {
        return editor.photoView.getPhoto().getHeight();
    }

    /** The middle of the open tool's action bar: its undo (0) or redo (1) button. */
    private void toolUndo(int which) {
        ViewGroup bar = findView(bar(), EditorActionBar.class);
        // The action bar's second child holds the undo/redo pair as its own second child; the path
        // follows that layout.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) bar.getChildAt(1)).getChildAt(1);
        buttons.getChildAt(which).performClick();
        runFor(300);
    }

    @Test
    public void aFilterAtItsIntensityBecomesAStepAndAVariantFilterCycles() {
        open();
        openTool(R.id.editor_btn_filter);
        HorizontalButtonView list = (HorizontalButtonView) bar().findViewById(R.id.button_list);
        SeekBar intensity = (SeekBar) bar().findViewById(R.id.seekbar);
        // No intensity slider shows before a filter is picked.
        assertEquals(View.INVISIBLE, intensity.getVisibility());
        button(list, 0).performClick();
        runFor(500);
        // Cancelling after picking a filter must leave the history empty.
        end(false);
        assertFalse(editor.editorController.hasEdits());

        // The fifth filter comes at half strength; the slider changes it.
        openTool(R.id.editor_btn_filter);
        list = (HorizontalButtonView) bar().findViewById(R.id.button_list);
        intensity = (SeekBar) bar().findViewById(R.id.seekbar);
        button(list, 4).performClick();
        runFor(500);
        assertEquals(View.VISIBLE, intensity.getVisibility());
        assertEquals(50, intensity.getProgress());
        assertTrue(button(list, 4).isSelected());
        slide(intensity, 80);
        // The slider change must leave no progress dialog showing afterwards.
        assertFalse(editor.isShowingProgressDialog());

        // A filter with variants: each tap on it again takes the next variant and its thumbnail.
        View variants = button(list, 21);
        // Button 21 has variants, and picking it sets the intensity to 100.
        variants.performClick();
        runFor(500);
        assertEquals(100, intensity.getProgress());
        // getCreatedFromResId tells which drawable the thumbnail was built from, so each tap is
        // shown to swap it.
        assertEquals(R.drawable.f_thumb_20guangyun1, thumbnail(variants));
        variants.performClick();
        runFor(500);
        assertEquals(R.drawable.f_thumb_20guangyun2, thumbnail(variants));
        end(true);

        assertOneStepThatUndoes();
        // The "new" marks are seen once.
        assertFalse(PrefsUtil.getPrefs().getBoolean("pref_key_editor_filter_new", true));
    }

    private static int thumbnail(View button) {
        return shadowOf(((ImageView) button.findViewById(R.id.image)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void adjustSlidersMakeOneStepAndTheSameTabAgainHidesItsSliders() {
        open();
        openTool(R.id.editor_btn_adjust);
        View lighten = bar().findViewById(R.id.editor_effects_adjust_lighten);
        View color = bar().findViewById(R.id.editor_effects_adjust_color);
        // The lighten tab starts open and the colour tab folded away.
        assertEquals(View.VISIBLE, lighten.getVisibility());
        assertEquals(View.GONE, color.getVisibility());

        slide((SeekBar) bar().findViewById(R.id.seekbar_lighten), 80);
        bar().findViewById(R.id.adjust_lighten).performClick();
        runFor(1000);
        // Switching to colour shows its sliders and hides lighten's. The lighten change made
        // before still ends up in the same single step.
        assertEquals(View.VISIBLE, color.getVisibility());
        assertEquals(View.GONE, lighten.getVisibility());
        slide((SeekBar) bar().findViewById(R.id.seekbar_color_temperature), 70);
        slide((SeekBar) bar().findViewById(R.id.seekbar_brightness), 60);
        bar().findViewById(R.id.adjust_sharpen).performClick();
        runFor(1000);
        slide((SeekBar) bar().findViewById(R.id.seekbar_sharpen), 40);

        // The current tab chosen again folds its sliders away.
        bar().findViewById(R.id.adjust_sharpen).performClick();
        runFor(500);
        assertEquals(View.GONE, bar().findViewById(R.id.editor_effects_adjust_sharpen).getVisibility());
        end(true);

        assertOneStepThatUndoes();
    }

    @Test
    public void blurShapesCycleAndEachKindOfBlurIsAStep() {
        open();
        openTool(R.id.editor_btn_blur);
        View none = bar().findViewById(R.id.btn_none);
        View circle = bar().findViewById(R.id.btn_circle);
        View star = bar().findViewById(R.id.btn_star);
        View heart = bar().findViewById(R.id.btn_heart);
        // The circle blur is preselected, and the shape button cycle starts at none.
        assertTrue(bar().findViewById(R.id.blur_circle).isSelected());
        assertEquals(View.VISIBLE, none.getVisibility());

        // One shape button shows at a time; a tap moves on to the next shape.
        none.performClick();
        runFor(300);
        assertEquals(View.VISIBLE, circle.getVisibility());
        assertEquals(View.INVISIBLE, none.getVisibility());
        circle.performClick();
        runFor(300);
        assertEquals(View.VISIBLE, star.getVisibility());
        star.performClick();
        runFor(300);
        assertEquals(View.VISIBLE, heart.getVisibility());
        heart.performClick();
        runFor(300);
        // After heart the cycle wraps back to none, so the order is none, circle, star, heart.
        assertEquals(View.VISIBLE, none.getVisibility());
        slide((SeekBar) bar().findViewById(R.id.seekbar_level), 90);
        assertFalse(editor.isShowingProgressDialog());

        bar().findViewById(R.id.blur_ellipse).performClick();
        runFor(500);
        assertTrue(bar().findViewById(R.id.blur_ellipse).isSelected());
        assertFalse(editor.isShowingProgressDialog());
        end(true);
        assertOneStepThatUndoes();

        openTool(R.id.editor_btn_blur);
        bar().findViewById(R.id.blur_paralle).performClick();
        runFor(500);
        end(true);
        // After a second blur, one undo must still leave the ellipse step, so each confirmed blur
        // added a step of its own.
        assertTrue(shadowOf(editor).clickMenuItem(R.id.action_undo));
        runFor(500);
        assertTrue(editor.editorController.hasEdits());
    }

    @Test
    public void aFineAngleIsAStepAndATurnOrFlipStartsTheSliderOver() {
        open();
        openTool(R.id.editor_btn_rotate);
        SeekBar angle = (SeekBar) bar().findViewById(R.id.seekbar);
        slide(angle, 80);
        end(true);
        // The fine angle alone makes one step. It is then undone so the next part starts from the
        // unrotated photo.
        assertOneStepThatUndoes();
        assertTrue(shadowOf(editor).clickMenuItem(R.id.action_undo));
        runFor(500);

        // The angle is dropped by the turn, which with the upside-down flip makes one step.
        openTool(R.id.editor_btn_rotate);
        angle = (SeekBar) bar().findViewById(R.id.seekbar);
        slide(angle, 20);
        editor.findViewById(R.id.rotate_antiClockWise).performClick();
        // The quarter turn puts the slider back at 50 and drops the angle of 20.
        assertEquals(50, angle.getProgress());
        editor.findViewById(R.id.rotate_upDown).performClick();
        end(true);
        // A quarter turn swaps the sides, so 300 x 200 becomes 200 x 300; the upside-down flip
        // keeps the size.
        assertEquals(200, shownWidth());
        assertEquals(300, shownHeight());
        assertOneStepThatUndoes();
    }

    @Test
    public void aHalfTurnByFingerTurnsThePhotoOver() {
        open();
        openTool(R.id.editor_btn_rotate);
        RotateImageView view = (RotateImageView) editor.findViewById(R.id.image_fg);
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        // Two quarter-circle drags around the centre, right to bottom and then bottom to left, add
        // up to a half turn.
        drag(view, cx + 100, cy, cx, cy + 100);
        drag(view, cx, cy + 100, cx - 100, cy);
        float[] point = {cx + 10, cy};
        view.getFinalMatrix().mapPoints(point);
        // A point 10 pixels right of the centre, mapped through the final matrix, must land at
        // least 10 pixels left of it.
        assertTrue(point[0] + " after a half turn", point[0] <= cx - 10);
    }

    /** Picks the crop ratio at button id and confirms it; returns the photo's new width and height. */
    private int[] crop(int id) {
        openTool(R.id.editor_btn_crop);
        HorizontalButtonView list = (HorizontalButtonView) bar().findViewById(R.id.button_list);
        button(list, id).performClick();
        runFor(500);
        assertTrue(button(list, id).isSelected());
        end(true);
        // The size is read before the undo, and the undo lets each call start again from the full
        // 300 x 200 photo.
        int[] size = {shownWidth(), shownHeight()};
        assertTrue(shadowOf(editor).clickMenuItem(R.id.action_undo));
        runFor(500);
        return size;
    }

    @Test
    public void eachCropRatioCutsTheLargestCentredPartOfThatShape() {
        open();
        // The photo's own ratio keeps it whole.
        assertEquals(300, crop(0)[0]);
        assertEquals(200, crop(0)[1]);
        // For 1:1, the largest centred part of 300 x 200 is 200 x 200. 3:4 gives 150 x 200, 4:3
        // gives 200 x 4/3 ≈ 267, and 9:16 gives 200 x 9/16 ≈ 113. 16:9 is bound by the width: 300
        // x 9/16 = 168.75, within 1 of 169.
        assertEquals(200, crop(2)[0]);
        assertEquals(200, crop(2)[1]);
        int[] r34 = crop(3);
        assertEquals(150, r34[0]);
        assertEquals(200, r34[1]);
        int[] r43 = crop(4);
        assertEquals(267, r43[0], 1);
        assertEquals(200, r43[1]);
        int[] r916 = crop(5);
        assertEquals(113, r916[0], 1);
        assertEquals(200, r916[1]);
        int[] r169 = crop(6);
        assertEquals(300, r169[0]);
        assertEquals(169, r169[1], 1);
    }

    @Test
    public void aCropTooThinToUseIsRefused() {
        open(1000, 100);
        openTool(R.id.editor_btn_crop);
        HorizontalButtonView list = (HorizontalButtonView) bar().findViewById(R.id.button_list);
        // On 1000 x 100, 9:16 would be 100 x 56.25 x ... that is, about 56 pixels wide by 100
        // tall, so it is refused with a toast and button 1 stays selected.
        button(list, 5).performClick();
        runFor(300);
        assertFalse(button(list, 5).isSelected());
        assertTrue(button(list, 1).isSelected());
        assertEquals(editor.getString(R.string.pic_size_useless), toastText());
        // The ratios that fit are still taken.
        button(list, 3).performClick();
        runFor(300);
        assertTrue(button(list, 3).isSelected());
    }

    @Test
    public void mosaicStrokesWithBrushWidthsAndEraserAreOneStep() {
        open();
        openTool(R.id.editor_btn_mosaic);
        View pen = bar().findViewById(R.id.btn_pen);
        View eraser = bar().findViewById(R.id.btn_eraser);
        assertTrue(pen.isSelected());
        stroke(tool(), 50, 50, 200, 120);
        // Let go between the last two dots, nearer the last: the slider takes the widest.
        SeekBar width = (SeekBar) bar().findViewById(R.id.seekbar_width);
        slide(width, width.getMax() - 40);
        eraser.performClick();
        assertTrue(eraser.isSelected());
        assertFalse(pen.isSelected());
        stroke(tool(), 60, 60, 120, 80);
        List<PaintStroke> strokes = ((PaintTouchView) tool()).getCurrentPath();
        assertEquals(2, strokes.size());
        // The middle width, then the widest: 8 and 12 times three, in photo pixels.
        assertEquals(12f / 8, strokes.get(1).paint.getStrokeWidth() / strokes.get(0).paint.getStrokeWidth(), 0.01);
        // An eraser stroke is marked by a transfer mode on its paint.
        assertNotNull(strokes.get(1).paint.getXfermode());
        pen.performClick();
        assertTrue(pen.isSelected());
        // A second tap on the bar, before the tool has closed, does nothing more.
        ViewGroup actions = findView(bar(), EditorActionBar.class);
        // Confirm and cancel are tapped back to back before any looper time passes, and the
        // history must then hold only the confirmed step.
        actions.getChildAt(actions.getChildCount() - 1).performClick();
        actions.getChildAt(0).performClick();
        runFor(1500);
        assertFalse(editor.effectsController.hasActiveTool());
        assertOneStepThatUndoes();
    }

    @Test
    public void mosaicOrDoodleWithNothingDrawnAddsNoStep() {
        open();
        openTool(R.id.editor_btn_mosaic);
        // Confirming an empty mosaic and then an empty doodle must add nothing to the history.
        end(true);
        openTool(R.id.editor_btn_doodle);
        end(true);
        assertFalse(editor.editorController.hasEdits());
    }

    @Test
    public void doodleInColoursAndWidthsWithTheToolsOwnUndoAndTheEraser() {
        open();
        openTool(R.id.editor_btn_doodle);
        View red = bar().findViewById(R.id.btn_doodle_red);
        View blue = bar().findViewById(R.id.btn_doodle_blue);
        View eraser = bar().findViewById(R.id.btn_eraser);
        assertTrue(red.isSelected());
        stroke(tool(), 50, 50, 200, 120);
        blue.performClick();
        assertTrue(blue.isSelected());
        assertFalse(red.isSelected());
        SeekBar width = (SeekBar) bar().findViewById(R.id.seekbar_width);
        slide(width, width.getMax());
        stroke(tool(), 40, 100, 220, 100);
        eraser.performClick();
        assertTrue(eraser.isSelected());
        stroke(tool(), 40, 100, 220, 100);

        List<PaintStroke> strokes = ((PaintScaleTouchView) tool()).getCurrentPath();
        // The three strokes are red at the default width, blue at the slider's maximum, and the
        // eraser.
        assertEquals(3, strokes.size());
        assertEquals(0xffe71d1d, strokes.get(0).paint.getColor());
        // Widths are twice the dp size converted for this screen: 9.5 dp by default and 11.25 dp
        // at the maximum.
        assertEquals(2 * AppUtils.dpToPx(editor, 9.5f), strokes.get(0).paint.getStrokeWidth(), 0.01);
        assertEquals(2 * AppUtils.dpToPx(editor, 11.25f), strokes.get(1).paint.getStrokeWidth(), 0.01);
        assertNotNull(strokes.get(2).paint.getXfermode());
        // The tool's own undo takes the eraser stroke back, its redo brings it again.
        toolUndo(0);
        assertEquals(2, strokes.size());
        toolUndo(1);
        assertEquals(3, strokes.size());
        end(true);
        assertOneStepThatUndoes();
    }

    @Test
    public void crossFlarePresetsAndSlidersMakeOneStep() {
        open();
        openTool(R.id.editor_btn_crossflare);
        HorizontalButtonView list = (HorizontalButtonView) bar().findViewById(R.id.button_list);
        button(list, 3).performClick();
        runFor(500);
        assertTrue(button(list, 3).isSelected());
        slide((SeekBar) bar().findViewById(R.id.seekbar_cross_size), 90);
        slide((SeekBar) bar().findViewById(R.id.seekbar_cross_num), 20);
        assertFalse(editor.isShowingProgressDialog());
        end(true);
        assertOneStepThatUndoes();
    }

    /** The list item view at position of a material list (the items sit in the list's strip). */
    private static View item(HListView list, int position) {
        // Item views sit two levels below the list, inside its strip; the path follows that
        // layout.
        return ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getChildAt(position);
    }

    private static void tap(HListView list, int position) {
        // The position is also passed as the item id to the list's listener.
        list.performItemClick(item(list, position), position, position);
        runFor(800);
    }

    @Test
    public void theFramesListedAreAppliedAndTheLastOneTakenIsAStep() {
        MaterialDbSync.syncDatabase(null, 0, 20);
        open();
        openTool(R.id.editor_btn_frame);
        HListView list = (HListView) bar().findViewById(R.id.button_list);
        // The "more" button, then the built-in frames.
        assertTrue(list.getAdapter().getCount() > 3);
        // The first frame is put on as the list comes.
        assertEquals(1, list.getCheckedItemPosition());
        tap(list, 2);
        assertFalse(editor.isShowingProgressDialog());
        end(true);
        assertOneStepThatUndoes();

        openTool(R.id.editor_btn_frame);
        list = (HListView) bar().findViewById(R.id.button_list);
        // Position 0 is the more button. It opens the material library in frame mode and applies
        // no frame.
        tap(list, 0);
        Intent library = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(LibraryActivity.class.getName(), library.getComponent().getClassName());
        assertEquals("frame", library.getStringExtra("root_module"));
    }

    @Test
    public void aBubbleKeepsItsEditedTextWhenAnotherBubbleTakesItsPlace() {
        MaterialDbSync.syncDatabase(null, 0, 20);
        open();
        openTool(R.id.editor_btn_text);
        HListView list = (HListView) bar().findViewById(R.id.button_list);
        tap(list, 1);
        TextBubbleView bubbles = (TextBubbleView) tool();
        // getDialog lists the bubbles shown. Tapping a material replaces the one bubble rather
        // than adding another.
        assertEquals(1, bubbles.getDialog().size());
        BubbleItem bubble = bubbles.getDialog().get(0);
        assertEquals("Hello", bubble.text);

        // Another material without an edit of the text: its own default text.
        tap(list, 3);
        assertEquals(1, bubbles.getDialog().size());
        assertEquals("textBubble07", bubbles.getDialog().get(0).id);
        assertEquals("Wow", bubbles.getDialog().get(0).text);

        // The edit handle opens the text editor; the text typed stays through the next material.
        bubble = bubbles.getDialog().get(0);
        // cornerPoints holds four x,y pairs, and entries 6 and 7 are the fourth corner, where the
        // tap opens the text dialog.
        tapAt(bubbles, bubble.cornerPoints[6], bubble.cornerPoints[7]);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("Sunny day");
        dialog.findViewById(R.id.confirm).performClick();
        runFor(300);
        assertEquals("Sunny day", bubbles.getDialog().get(0).text);
        // After the edit, another material changes only the bubble's id and keeps the typed text.
        tap(list, 2);
        assertEquals("textBubble01", bubbles.getDialog().get(0).id);
        assertEquals("Sunny day", bubbles.getDialog().get(0).text);
        assertEquals(2, list.getCheckedItemPosition());
        end(true);
        assertOneStepThatUndoes();
    }

    private static void tapAt(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        runFor(300);
    }

    @Test
    public void bokehPaintsTheSharpPartPreviewsItAndBlursTheRest() {
        open();
        openTool(R.id.editor_btn_bokeh);
        stroke(tool(), 100, 150, 200, 200);
        // A stroke followed by cancel leaves the photo view shown and adds no step.
        end(false);
        assertEquals(View.VISIBLE, editor.photoView.getVisibility());
        assertFalse(editor.editorController.hasEdits());

        openTool(R.id.editor_btn_bokeh);
        View pen = bar().findViewById(R.id.paint_pen);
        View eraser = bar().findViewById(R.id.paint_eraser);
        View preview = bar().findViewById(R.id.paint_preview);
        // The help button shows the painting guide again.
        ShadowDialog.getLatestDialog().dismiss();
        bar().findViewById(R.id.paint_help).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Nothing painted yet: only the pen.
        assertTrue(pen.isSelected());
        assertFalse(eraser.isEnabled());
        assertFalse(preview.isEnabled());

        stroke(tool(), 100, 150, 200, 200);
        runFor(500);
        // The first painted stroke enables the eraser and the preview.
        assertTrue(eraser.isEnabled());
        assertTrue(preview.isEnabled());
        eraser.performClick();
        assertTrue(eraser.isSelected());
        assertFalse(pen.isSelected());
        stroke(tool(), 100, 150, 120, 160);
        runFor(500);

        preview.performClick();
        runFor(500);
        assertTrue(preview.isSelected());
        // The photo view stays visible during the preview and again after confirming.
        assertEquals(View.VISIBLE, editor.photoView.getVisibility());
        assertFalse(editor.isShowingProgressDialog());
        pen.performClick();
        runFor(500);
        end(true);
        assertEquals(View.VISIBLE, editor.photoView.getVisibility());
        assertOneStepThatUndoes();
    }
}
