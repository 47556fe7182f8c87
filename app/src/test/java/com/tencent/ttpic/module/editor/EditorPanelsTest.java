package com.tencent.ttpic.module.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.EditorActionBar;
import com.tencent.ttpic.common.view.HorizontalButtonView;
import com.tencent.ttpic.util.BitmapUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

/**
 * The tool panels of a running editor, each opened from the bottom bar: applied, confirmed or
 * cancelled, and undone with the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorPanelsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PhotoEditor editor;

    /** Opens the editor on a 300 x 200 photo file. */
    private void open() {
        open(300, 200);
    }

    /** Opens the editor on a white photo file of that size. */
    private void open(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.WHITE);
        File file = new File(folder.getRoot(), "in.jpg");
        assertEquals(BitmapUtils.SAVE_OK, BitmapUtils.saveBitmap(bitmap, file.getPath()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditor.class)
                .putExtra("uri", Uri.fromFile(file));
        editor = Robolectric.buildActivity(PhotoEditor.class, intent).setup().get();
        settle(1500);
    }

    /** Runs the main looper (frames, posts, tasks) for about ms milliseconds. */
    private static void settle(long ms) {
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void openTool(int buttonId) {
        editor.findViewById(buttonId).performClick();
        settle(1000);
        assertEquals(buttonId, editor.effectsController.getToolType());
    }

    private View bar() {
        return editor.findViewById(R.id.effects_bar_actions);
    }

    /** The open tool's cancel (first) or confirm (last) button. */
    private void end(boolean confirm) {
        ViewGroup bar = (ViewGroup) find(bar(), EditorActionBar.class);
        if (bar == null) {
            bar = (ViewGroup) find(bar(), com.tencent.ttpic.common.view.EditorTabBar.class);
        }
        bar.getChildAt(confirm ? bar.getChildCount() - 1 : 0).performClick();
        settle(1500);
        assertFalse(editor.effectsController.hasActiveTool());
        assertFalse(editor.isShowingProgressDialog());
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The confirmed step is the history's newest; undo takes it away and redo brings it back. */
    private void assertOneStepThatUndoes() {
        assertTrue(editor.editorController.hasEdits());
        assertTrue(shadowOf(editor).clickMenuItem(R.id.action_undo));
        settle(500);
        assertFalse(editor.editorController.hasEdits());
        assertTrue(shadowOf(editor).clickMenuItem(R.id.action_redo));
        settle(500);
        assertTrue(editor.editorController.hasEdits());
    }

    private View button(HorizontalButtonView list, int id) {
        View button = (View) list.getButtons().get(id);
        assertNotNull(button);
        return button;
    }

    /** A finger drawn across the view from (x1, y1) to (x2, y2). */
    private static void stroke(View view, float x1, float y1, float x2, float y2) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x2, y2, 0));
        settle(300);
    }

    /** Lets go of a slider at progress, as a finger would. */
    private static void slide(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setOnSeekBarChangeListener(null);
        bar.setProgress(progress);
        bar.setOnSeekBarChangeListener(listener);
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
        settle(500);
    }

    private View tool() {
        View view = editor.findViewById(R.id.fullscreen_effect_tool);
        assertNotNull(view);
        return view;
    }

    private int shownWidth() {
        return editor.photoView.getPhoto().getWidth();
    }

    private int shownHeight() {
        return editor.photoView.getPhoto().getHeight();
    }

    @Test
    public void aFilterAtItsIntensityBecomesAStepAndAVariantFilterCycles() {
        open();
        openTool(R.id.editor_btn_filter);
        HorizontalButtonView list = (HorizontalButtonView) bar().findViewById(R.id.button_list);
        SeekBar intensity = (SeekBar) bar().findViewById(R.id.seekbar);
        assertEquals(View.INVISIBLE, intensity.getVisibility());

        // The fifth filter comes at half strength; the slider changes it.
        button(list, 4).performClick();
        settle(500);
        assertEquals(View.VISIBLE, intensity.getVisibility());
        assertEquals(50, intensity.getProgress());
        assertTrue(button(list, 4).isSelected());
        slide(intensity, 80);
        assertFalse(editor.isShowingProgressDialog());

        // A filter with variants: each tap on it again takes the next variant and its thumbnail.
        View variants = button(list, 21);
        variants.performClick();
        settle(500);
        assertEquals(100, intensity.getProgress());
        int first = shadowOf(((android.widget.ImageView) variants.findViewById(R.id.image)).getDrawable()).getCreatedFromResId();
        variants.performClick();
        settle(500);
        int second = shadowOf(((android.widget.ImageView) variants.findViewById(R.id.image)).getDrawable()).getCreatedFromResId();
        assertEquals(R.drawable.f_thumb_20guangyun1, first);
        assertEquals(R.drawable.f_thumb_20guangyun2, second);
        end(true);

        assertOneStepThatUndoes();
        // The "new" marks are seen once.
        assertFalse(com.tencent.ttpic.util.PrefsUtil.getPrefs().getBoolean("pref_key_editor_filter_new", true));
    }

    @Test
    public void cancellingAFilterLeavesThePhotoAsItWas() {
        open();
        openTool(R.id.editor_btn_filter);
        HorizontalButtonView list = (HorizontalButtonView) bar().findViewById(R.id.button_list);
        button(list, 0).performClick();
        settle(500);
        end(false);
        assertFalse(editor.editorController.hasEdits());
    }

    @Test
    public void adjustSlidersMakeOneStepAndTheSameTabAgainHidesItsSliders() {
        open();
        openTool(R.id.editor_btn_adjust);
        View lighten = bar().findViewById(R.id.editor_effects_adjust_lighten);
        View color = bar().findViewById(R.id.editor_effects_adjust_color);
        assertEquals(View.VISIBLE, lighten.getVisibility());
        assertEquals(View.GONE, color.getVisibility());

        slide((SeekBar) bar().findViewById(R.id.seekbar_lighten), 80);
        bar().findViewById(R.id.adjust_lighten).performClick();
        settle(1000);
        assertEquals(View.VISIBLE, color.getVisibility());
        assertEquals(View.GONE, lighten.getVisibility());
        slide((SeekBar) bar().findViewById(R.id.seekbar_color_temperature), 70);
        slide((SeekBar) bar().findViewById(R.id.seekbar_brightness), 60);
        bar().findViewById(R.id.adjust_sharpen).performClick();
        settle(1000);
        slide((SeekBar) bar().findViewById(R.id.seekbar_sharpen), 40);

        // The current tab chosen again folds its sliders away.
        bar().findViewById(R.id.adjust_sharpen).performClick();
        settle(500);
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
        assertTrue(bar().findViewById(R.id.blur_circle).isSelected());
        assertEquals(View.VISIBLE, none.getVisibility());

        // One shape button shows at a time; a tap moves on to the next shape.
        none.performClick();
        settle(300);
        assertEquals(View.VISIBLE, circle.getVisibility());
        assertEquals(View.INVISIBLE, none.getVisibility());
        circle.performClick();
        settle(300);
        assertEquals(View.VISIBLE, star.getVisibility());
        star.performClick();
        settle(300);
        assertEquals(View.VISIBLE, heart.getVisibility());
        heart.performClick();
        settle(300);
        assertEquals(View.VISIBLE, none.getVisibility());
        slide((SeekBar) bar().findViewById(R.id.seekbar_level), 90);
        assertFalse(editor.isShowingProgressDialog());

        bar().findViewById(R.id.blur_ellipse).performClick();
        settle(500);
        assertTrue(bar().findViewById(R.id.blur_ellipse).isSelected());
        assertFalse(editor.isShowingProgressDialog());
        end(true);
        assertOneStepThatUndoes();

        openTool(R.id.editor_btn_blur);
        bar().findViewById(R.id.blur_paralle).performClick();
        settle(500);
        end(true);
        assertTrue(editor.editorController.hasEdits());
    }

    @Test
    public void aQuarterTurnLeftAndAnUpsideDownFlip() {
        open();
        openTool(R.id.editor_btn_rotate);
        editor.findViewById(R.id.rotate_antiClockWise).performClick();
        end(true);
        assertEquals(200, shownWidth());
        assertEquals(300, shownHeight());

        openTool(R.id.editor_btn_rotate);
        editor.findViewById(R.id.rotate_upDown).performClick();
        end(true);
        assertEquals(200, shownWidth());
        assertTrue(shadowOf(editor).clickMenuItem(R.id.action_undo));
        settle(500);
        assertTrue(shadowOf(editor).clickMenuItem(R.id.action_undo));
        settle(500);
        assertEquals(300, shownWidth());
        assertFalse(editor.editorController.hasEdits());
    }

    @Test
    public void aFineAngleIsAStepAndAQuarterTurnStartsTheSliderOver() {
        open();
        openTool(R.id.editor_btn_rotate);
        SeekBar angle = (SeekBar) bar().findViewById(R.id.seekbar);
        slide(angle, 80);
        end(true);
        assertOneStepThatUndoes();

        openTool(R.id.editor_btn_rotate);
        angle = (SeekBar) bar().findViewById(R.id.seekbar);
        slide(angle, 20);
        editor.findViewById(R.id.rotate_clockwise).performClick();
        assertEquals(50, angle.getProgress());
        end(true);
        // The turn alone: a quarter turn of the photo as it stood.
        assertEquals(200, shownWidth());
        assertEquals(300, shownHeight());
    }

    /** Picks the crop ratio at button id and confirms it; returns the photo's new width and height. */
    private int[] crop(int id) {
        openTool(R.id.editor_btn_crop);
        HorizontalButtonView list = (HorizontalButtonView) bar().findViewById(R.id.button_list);
        button(list, id).performClick();
        settle(500);
        assertTrue(button(list, id).isSelected());
        end(true);
        int[] size = {shownWidth(), shownHeight()};
        assertTrue(shadowOf(editor).clickMenuItem(R.id.action_undo));
        settle(500);
        return size;
    }

    @Test
    public void eachCropRatioCutsTheLargestCentredPartOfThatShape() {
        open();
        assertEquals(300, crop(0)[0]);
        assertEquals(200, crop(0)[1]);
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
        button(list, 5).performClick();
        settle(300);
        assertFalse(button(list, 5).isSelected());
        assertTrue(button(list, 1).isSelected());
        android.widget.TextView said = org.robolectric.shadows.ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(editor.getString(R.string.pic_size_useless), said.getText().toString());
        // The ratios that fit are still taken.
        button(list, 3).performClick();
        settle(300);
        assertTrue(button(list, 3).isSelected());
    }

    @Test
    public void mosaicStrokesWithBrushAndEraserAreOneStep() {
        open();
        openTool(R.id.editor_btn_mosaic);
        View pen = bar().findViewById(R.id.btn_pen);
        View eraser = bar().findViewById(R.id.btn_eraser);
        assertTrue(pen.isSelected());
        stroke(tool(), 50, 50, 200, 120);
        eraser.performClick();
        assertTrue(eraser.isSelected());
        assertFalse(pen.isSelected());
        stroke(tool(), 60, 60, 120, 80);
        pen.performClick();
        assertTrue(pen.isSelected());
        end(true);
        assertOneStepThatUndoes();
    }

    @Test
    public void aMosaicWithNoStrokeAddsNoStep() {
        open();
        openTool(R.id.editor_btn_mosaic);
        end(true);
        assertFalse(editor.editorController.hasEdits());
    }

    @Test
    public void doodleInTwoColoursWithTheToolsOwnUndoAndTheEraser() {
        open();
        openTool(R.id.editor_btn_doodle);
        EditorActionBar actions = (EditorActionBar) find(bar(), EditorActionBar.class);
        View red = bar().findViewById(R.id.btn_doodle_red);
        View blue = bar().findViewById(R.id.btn_doodle_blue);
        View eraser = bar().findViewById(R.id.btn_eraser);
        assertTrue(red.isSelected());
        stroke(tool(), 50, 50, 200, 120);
        blue.performClick();
        assertTrue(blue.isSelected());
        assertFalse(red.isSelected());
        stroke(tool(), 40, 100, 220, 100);
        eraser.performClick();
        assertTrue(eraser.isSelected());
        stroke(tool(), 40, 100, 220, 100);
        end(true);
        assertOneStepThatUndoes();
    }

    @Test
    public void aDoodleWithNothingDrawnAddsNoStep() {
        open();
        openTool(R.id.editor_btn_doodle);
        end(true);
        assertFalse(editor.editorController.hasEdits());
    }

    @Test
    public void crossFlarePresetsAndSlidersMakeOneStep() {
        open();
        openTool(R.id.editor_btn_crossflare);
        HorizontalButtonView list = (HorizontalButtonView) bar().findViewById(R.id.button_list);
        button(list, 3).performClick();
        settle(500);
        assertTrue(button(list, 3).isSelected());
        slide((SeekBar) bar().findViewById(R.id.seekbar_cross_size), 90);
        slide((SeekBar) bar().findViewById(R.id.seekbar_cross_num), 20);
        assertFalse(editor.isShowingProgressDialog());
        end(true);
        assertOneStepThatUndoes();
    }
}
