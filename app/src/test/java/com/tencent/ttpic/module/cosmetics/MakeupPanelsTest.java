package com.tencent.ttpic.module.cosmetics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.faceBeauty.FaceParam;
import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.logic.db.MaterialDbSync;
import com.tencent.ttpic.logic.db.MaterialMetaData;
import com.tencent.ttpic.module.editor.actions.ScaleableImageView;
import com.tencent.ttpic.util.PrefsUtil;
import com.tencent.view.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The makeup panels (manual locate, the face module's undo and redo, the hair brush) and the
 * processor behind them, on a screen laid out as the makeup screens are: the picture view and the
 * manual bar.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeupPanelsTest {

    /** The makeup screens' part that the panels talk to: it records what it is told. */
    public static class Host extends Activity implements ActivityFinishListener, CosmeticsCallback {
        ScaleableImageView imageView;
        ViewGroup bar;
        CosmeticsProcessor processor;
        int status = -1;
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            imageView = new ScaleableImageView(this, null);
            root.addView(imageView, new FrameLayout.LayoutParams(300, 400));
            bar = new LinearLayout(this);
            ((LinearLayout) bar).setOrientation(LinearLayout.VERTICAL);
            LayoutInflater.from(this).inflate(R.layout.cosmetics_manual_bar, bar, true);
            root.addView(bar);
            setContentView(root);
            processor = new CosmeticsProcessor(this, this);
        }

        /** Shows a 300 x 400 picture in the view and hands it to the processor, with a face or not. */
        void show(FaceParam face) {
            Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.rgb(200, 160, 140));
            imageView.setPhotoBounds(new RectF(0, 0, 300, 400));
            imageView.setSrcBitmap(photo);
            if (face == null) {
                processor.setImage(photo);
            } else {
                processor.setImage(photo, face);
            }
        }

        public void showProgressDialog() {
            calls.add("progress");
        }

        public boolean isShowingProgressDialog() {
            return false;
        }

        public void changeViewStatusByManual(int status) {
            this.status = status;
        }

        public void showFaceDetectFailToast() {
            calls.add("failToast");
        }

        public void onActivityFinished() {
        }

        public void CosmeticsUpdateNotify() {
            calls.add("faceReady");
        }

        public void CosmeticsProcessEnd(Bitmap bitmap) {
            calls.add("processEnd");
        }

        public void CosmeticsDetectFailed() {
            calls.add("detectFailed");
        }

        public void CosmeticsDetectIllegal(int type) {
            calls.add("illegal " + type);
        }

        public void CosmeticsRestTabList() {
            calls.add("clearTabs");
        }

        public void CosmeticsRestTab(int tabId, int rowId) {
            calls.add("tab " + tabId + " " + rowId);
        }

        public void CosmeticsMutiFaceDetect(List faceList) {
            calls.add("faces");
        }
    }

    private static Host host() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    private static FaceParam face() {
        FaceParam face = new FaceParam();
        face.points = new int[][]{{100, 150}, {200, 150}, {150, 260}};
        face.setImageSize(300, 400);
        return face;
    }

    /** Lets the engine's thread finish its work and the main thread run what it posted. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            final CountDownLatch done = new CountDownLatch(1);
            ViewManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    done.countDown();
                }
            });
            assertTrue(done.await(10, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void drag(View view, float x1, float y1, float x2, float y2) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** The button of the panel's action bar with this word, shown or not. */
    private static TextView button(Host host, String text) {
        return find((ViewGroup) host.bar.findViewById(R.id.manual_action_bar), text);
    }

    private static TextView find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
            TextView found = child instanceof ViewGroup ? find((ViewGroup) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aFaceNotFoundIsPlacedByDraggingTheCrossesOntoTheEyes() throws Exception {
        Host host = host();
        host.show(null);
        settle();
        assertTrue(host.calls.contains("detectFailed"));

        new ManualLocateModule(host, host.bar, host.imageView, host.processor, 99);
        // The guide shows on the first manual locate only.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ManualLocateGuideDialog);
        assertTrue(PrefsUtil.getPrefs().getBoolean("prefs_user_guide_cosmetics_manual_locate", false));
        assertEquals(View.VISIBLE, host.bar.findViewById(R.id.manual_locate_txt_hint).getVisibility());

        // The crosses wait 100 px either side of the picture's middle; the left one goes up-left.
        float x = 150;
        float y = 200;
        drag(host.imageView, x - 100, y, x - 60, y - 40);
        button(host, "OK").performClick();
        settle();

        FaceParam face = host.processor.getFaceParam();
        assertNotNull(face);
        float scale = host.imageView.getTransformScale();
        assertEquals((int) ((x - 60 - host.imageView.getTransformX()) / scale), face.points[0][0]);
        assertEquals((int) ((y - 40 - host.imageView.getTransformY()) / scale), face.points[0][1]);
        assertEquals((int) ((x + 100 - host.imageView.getTransformX()) / scale), face.points[1][0]);
        assertTrue(host.calls.contains("faceReady"));
        assertEquals(2, host.status);
    }

    @Test
    public void cancellingManualLocateLeavesTheFaceUnplaced() throws Exception {
        Host host = host();
        host.show(null);
        settle();
        new ManualLocateModule(host, host.bar, host.imageView, host.processor, 99);
        button(host, "Cancel").performClick();
        settle();
        assertEquals(null, host.processor.getFaceParam());
        assertTrue(host.calls.contains("failToast"));
        assertEquals(2, host.status);
    }

    @Test
    public void featureMovesUndoAndRedoAndCancelTakesThemBack() throws Exception {
        Host host = host();
        host.show(face());
        settle();
        assertTrue(host.calls.contains("faceReady"));

        new CosmeticsFaceModule(host, host.bar, host.imageView, host.processor, 99);
        settle();
        TextView undo = button(host, "Undo");
        TextView redo = button(host, "Redo");
        assertFalse(undo.isEnabled());

        drag(host.imageView, 100, 150, 120, 160);
        settle();
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());
        assertFalse(host.processor.isOriginal());

        undo.performClick();
        settle();
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
        assertTrue(host.processor.isOriginal());

        redo.performClick();
        settle();
        assertTrue(undo.isEnabled());
        assertFalse(host.processor.isOriginal());

        button(host, "Cancel").performClick();
        settle();
        assertEquals(0, host.status);
        assertTrue(host.processor.isOriginal());
        assertFalse(host.processor.isPrimaryAvailable(99));
    }

    @Test
    public void aHairStrokeIsKeptOnConfirm() throws Exception {
        Host host = host();
        host.show(face());
        settle();
        new BrushController(host, host.bar, host.imageView, host.processor, 12);
        settle();

        drag(host.imageView, 100, 60, 200, 80);
        settle();
        assertTrue(button(host, "Undo").isEnabled());

        button(host, "OK").performClick();
        settle();
        assertEquals(0, host.status);
        assertFalse(host.processor.isOriginal());
        assertFalse(host.processor.isPrimaryAvailable(12));
    }

    @Test
    public void aPackChoosesTheMaterialsItNamesOnTheirTabs() throws Exception {
        MaterialDbSync.syncDatabase(null, 0, 20);
        Host host = host();
        host.show(face());
        settle();

        assertTrue(host.processor.applyMaterial(99, "pack_nude", "assets://cosmetics/pack/pack_nude/pack_nude"));
        settle();
        assertEquals("clearTabs", host.calls.get(host.calls.indexOf("faceReady") + 1));
        assertTrue(host.calls.contains("tab 0 " + rowId(host, "basic_fair_1")));
        assertTrue(host.calls.contains("tab 1 " + rowId(host, "lips_pinks_2")));
        assertTrue(host.calls.contains("tab 11 " + rowId(host, "blush_a_1")));
        assertTrue(host.calls.contains("processEnd"));
        assertFalse(host.processor.isOriginal());

        // A material without its package can't be put on.
        assertFalse(host.processor.applyMaterial(1, "lips_reds_1", "assets://cosmetics/lips/lips_reds_1/lips_reds_1"));
    }

    private static int rowId(Host host, String materialId) {
        android.database.Cursor cursor = MaterialDbHelper.queryMaterial(host, materialId);
        cursor.moveToFirst();
        int rowId = new MaterialMetaData().loadFromCursor(cursor).rowId;
        cursor.close();
        return rowId;
    }
}
