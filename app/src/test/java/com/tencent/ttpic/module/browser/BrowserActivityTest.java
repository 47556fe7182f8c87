/*
 * Tests the photo browser under Robolectric against a TestMediaStore that is filled before each
 * test. It covers recent photos in sections, the drawer's album list and how it follows later
 * changes, and where a picked photo goes for each calling module. It also covers multi-selection
 * by drag, tap and the selected strip, up to a batch size. Intents are built as callers build them
 * (main, forEditor, fromTemplates) and set up through start. Photos appear only after the looper
 * runs, so waitForPhotos polls until the list fragment shows the expected count for the expected
 * album. cellOf then finds a photo's visible cell by its PicFileStruct tag, and touch dispatches
 * synthetic MotionEvents at cell centres measured relative to the list.
 */
package com.tencent.ttpic.module.browser;

import static com.tencent.ttpic.module.Phone.idleUntil;
import static com.tencent.ttpic.module.Phone.runFor;
import static com.tencent.ttpic.module.Phone.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.model.BucketInfo;
import com.tencent.ttpic.logic.model.PicFileStruct;
import com.tencent.ttpic.module.collage.CollageActivity;
import com.tencent.ttpic.module.crop.PhotoCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import it.sephiroth.android.library.widget.HListView;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    /**
     * One day in milliseconds. The trailing L makes the product long, so 30 * DAY (2,592,000,000)
     * does not overflow an int.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private TestMediaStore store;
    private File camera;
    private File trip;
    /**
     * The camera photos by index: today[0] was taken 3 minutes ago, today[2] 1 minute ago, so
     * today[2] is newest.
     */
    private final File[] today = new File[3];

    /**
     * Three photos taken minutes ago in the camera folder, three a month ago in "Trip", and a row of
     * "Trip" whose file is gone.
     */
    @Before
    public void writePhotos() throws Exception {
        store = TestMediaStore.install();
        camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        trip = new File(Environment.getExternalStorageDirectory(), "Pictures/Trip");
        long now = System.currentTimeMillis();
        for (int i = 0; i < 3; i++) {
            // The Trip photos are a minute apart, a month back. The camera photos are taken at 3,
            // 2 and 1 minutes before now.
            store.addPhoto(trip, "trip" + i + ".png", now - 30 * DAY + i * 60000, true);
            today[i] = store.addPhoto(camera, "today" + i + ".png", now - (3 - i) * 60000, true);
        }
        // This row has no file behind it. It still counts in Trip's image count (4 below), but it
        // never shows as a photo.
        store.addPhoto(trip, "gone.png", now - 30 * DAY, false);
    }

    @Test
    public void browsesRecentPhotosInSectionsAndAnAlbumChosenInTheDrawerThenFollowsTheMediaStore() throws Exception {
        ActivityController<BrowserActivity> controller = start(forEditor());
        final BrowserActivity activity = controller.get();
        // Six recent photos show: the three camera and three Trip files, without gone.png. They
        // come in two sections, newest first.
        LocalClusterPhotoListFragment list = waitForPhotos(activity, null, 6);
        assertEquals(2, list.clusterList.size());
        assertEquals(today[2].getPath(), list.photoList.get(0).getPath());

        // The drawer's album list: the recent photos, the camera album first, then the others.
        idleUntil(new Callable<Boolean>() {
            // The album list is filled separately from the photos, so the drawer is opened only
            // once pendingList exists.
            public Boolean call() {
                return activity.pendingList != null;
            }
        });
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, and runFor(200) lets its listeners switch the
        // title.
        drawer.openDrawer(GravityCompat.START, false);
        runFor(200);
        assertEquals(activity.getString(R.string.browser_title_album), activity.actionBar.getTitle());
        ListView albums = (ListView) activity.albumAdapter.getView().findViewById(R.id.album_list);
        assertEquals("recent_id", bucket(albums, 0).getBucketId());
        assertEquals("Camera", bucket(albums, 1).getBucketName());
        BucketInfo tripAlbum = bucket(albums, 2);
        assertEquals("Trip", tripAlbum.getBucketName());
        // Trip counts 4: its three files plus the gone row.
        assertEquals(4, tripAlbum.getImageCount());

        // Clicking row 2 switches the list to that bucket. waitForPhotos requires mediaFilter to
        // equal the bucket id and three photos to show.
        albums.performItemClick(albums.getChildAt(2), 2, 2);
        list = waitForPhotos(activity, tripAlbum.getBucketId(), 3);
        assertEquals(1, list.clusterList.size());
        drawer.closeDrawer(GravityCompat.START, false);
        assertEquals("Trip", activity.actionBar.getTitle());

        // A photo saved while the browser is away shows on its return; the camera album stays first.
        controller.pause().stop();
        // The photo is added while the activity is stopped, so only the restart can bring it in.
        store.addPhoto(trip, "new.png", System.currentTimeMillis(), true);
        runFor(200);
        controller.restart().resume();
        waitForPhotos(activity, tripAlbum.getBucketId(), 4);
        // Trip, at index 2 of pendingList, must reach 5: the four earlier rows plus new.png.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((BucketInfo) activity.pendingList.get(2)).getImageCount() == 5;
            }
        });

        // The drawer's recent entry brings the recent photos back, in their sections.
        drawer.openDrawer(GravityCompat.START, false);
        runFor(200);
        albums.performItemClick(albums.getChildAt(0), 0, 0);
        // Seven recent photos now show: the six from before plus new.png, still in two sections.
        list = waitForPhotos(activity, null, 7);
        assertEquals(2, list.clusterList.size());
        drawer.closeDrawer(GravityCompat.START, false);
        assertEquals(activity.getString(R.string.browser_title_recent), activity.actionBar.getTitle());
    }

    @Test
    public void aPickedPhotoGoesToTheEditorWhoseAnswerGoesBackToTheCaller() throws Exception {
        BrowserActivity activity = start(forEditor()).get();
        LocalClusterPhotoListFragment list = waitForPhotos(activity, null, 6);

        cellOf(list, today[1]).performClick();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        // The editor is started for a result with the picked photo's file Uri and the to_module 1
        // that forEditor sent.
        assertEquals("com.tencent.ttpic.module.editor.PhotoEditor", next.intent.getComponent().getClassName());
        assertEquals(Uri.fromFile(today[1]), next.intent.getParcelableExtra("uri"));
        assertEquals(1, next.intent.getIntExtra("to_module", -1));

        // Back from the editor without a photo, the browser stays for another pick.
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
        assertTrue(!activity.isFinishing());
        // The editor asks for makeup next: the browser's caller gets that.
        Intent answer = new Intent().putExtra("to_module", 10).putExtra("image_path", "/edited.jpg");
        // The result code 3 and the answer's extras are passed on to the browser's own caller, and
        // the browser finishes.
        shadowOf(activity).receiveResult(next.intent, 3, answer);
        assertTrue(activity.isFinishing());
        assertEquals(3, shadowOf(activity).getResultCode());
        assertEquals(10, shadowOf(activity).getResultIntent().getIntExtra("to_module", -1));
    }

    @Test
    public void eachCallerGetsItsPhotoWhereItAsked() throws Exception {
        // Makeup in the editor, with a shared photo: handed on at once.
        Intent intent = main();
        // With image_path set and to_module 2, the browser starts the editor at once with face
        // beauty, without waiting for a pick.
        intent.setClass(RuntimeEnvironment.getApplication(), BrowserActivity.class);
        intent.putExtra("image_path", today[0].getPath());
        intent.putExtra("to_module", 2);
        intent.putExtra("single", true);
        intent.putExtra("delete_image", false);
        Intent next = shadowOf(start(intent).get()).getNextStartedActivity();
        assertEquals("com.tencent.ttpic.module.editor.PhotoEditor", next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("to_face_beauty", false));
        assertEquals(Uri.fromFile(today[0]), next.getParcelableExtra("uri"));

        // Makeup.
        intent = main();
        intent.setClass(RuntimeEnvironment.getApplication(), BrowserActivity.class);
        intent.putExtra("image_path", (String) null);
        intent.putExtra("to_module", 10);
        intent.putExtra("single", true);
        BrowserActivity activity = start(intent).get();
        cellOf(waitForPhotos(activity, null, 6), today[2]).performClick();
        assertEquals("com.tencent.ttpic.module.cosmetics.CosmeticsActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Cut-out: a template of the template screen, which asks for a crop first.
        activity = start(fromTemplates(5, 7, true)).get();
        cellOf(waitForPhotos(activity, null, 6), today[2]).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(today[2].getPath(), crop.intent.getStringExtra(PhotoCropActivity.KEY_SRC_PATH));
        // This intent plays the crop screen's answer. Its uri and crop_rect must reach the cut-out
        // screen unchanged, together with template type 7 from the starting intent.
        Intent cropped = new Intent().putExtra("uri", Uri.parse("file:///crop_temp.jpg"))
                .putExtra("org_photo_path", today[2].getPath()).putExtra("crop_rect", new RectF(0, 0.1f, 1, 0.6f));
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.ttpic.module.lazysnap.LazySelectFieldActivity", next.getComponent().getClassName());
        assertEquals(Uri.parse("file:///crop_temp.jpg"), next.getParcelableExtra("uri"));
        assertEquals(new RectF(0, 0.1f, 1, 0.6f), next.getParcelableExtra("crop_rect"));
        assertEquals(7, next.getIntExtra("to_template_type", -1));
    }

    @Test
    public void selectsUpToTheBatchSizeByDragAndTapThenConfirmsToTheCollage() throws Exception {
        final BrowserActivity activity = start(fromTemplates(4, 2, false)).get();
        LocalClusterPhotoListFragment list = waitForPhotos(activity, null, 6);
        // The extra run lets layout settle, so the cells have real positions for the drag.
        runFor(200);

        // A drag along the row of today's photos selects the three.
        View first = cellOf(list, today[2]);
        View third = cellOf(list, today[0]);
        // The coordinates are relative to listView because touch dispatches to it directly.
        float[] from = centreIn(list.listView, first);
        float[] to = centreIn(list.listView, third);
        long t = SystemClock.uptimeMillis();
        touch(list.listView, t, MotionEvent.ACTION_DOWN, from[0], from[1]);
        // The drag is a midpoint move, a 4-pixel nudge, then the end. The selection is checked
        // only after ACTION_UP.
        touch(list.listView, t, MotionEvent.ACTION_MOVE, (from[0] + to[0]) / 2, from[1]);
        touch(list.listView, t, MotionEvent.ACTION_MOVE, (from[0] + to[0]) / 2 + 4, from[1]);
        touch(list.listView, t, MotionEvent.ACTION_MOVE, to[0], to[1]);
        touch(list.listView, t, MotionEvent.ACTION_UP, to[0], to[1]);
        assertEquals(3, activity.selectedImages.size());

        // A tap adds a fourth; the batch of 4 takes no fifth.
        ArrayList<PicFileStruct> older = list.clusterList.get(1).getPhotos();
        // The first tap on an older photo makes four. The second is refused with the
        // browser_select_at_most toast.
        cellOf(list, new File(older.get(0).getPath())).performClick();
        cellOf(list, new File(older.get(1).getPath())).performClick();
        assertEquals(4, activity.selectedImages.size());
        assertEquals(activity.getString(R.string.browser_select_at_most, 4), toastText());
        HListView strip = (HListView) activity.findViewById(R.id.selected_list);
        assertEquals(4, strip.getAdapter().getCount());

        // A tap in the strip takes a photo out: three are too few for the batch.
        strip.performItemClick(null, 0, 0);
        assertEquals(3, activity.selectedImages.size());
        activity.findViewById(R.id.confirm_btn).performClick();
        assertEquals(activity.getString(R.string.browser_select_at_least, 4), toastText());
        // With three of four selected, confirm only shows the at-least toast and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Selecting older[1] again makes four. It is last in the sent list, matching the order of
        // selection.
        cellOf(list, new File(older.get(1).getPath())).performClick();
        activity.findViewById(R.id.confirm_btn).performClick();
        ShadowActivity.IntentForResult collage = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CollageActivity.class.getName(), collage.intent.getComponent().getClassName());
        assertEquals(4100, collage.requestCode);
        ArrayList<PicFileStruct> sent = collage.intent.getParcelableArrayListExtra("list");
        assertEquals(4, sent.size());
        assertEquals(older.get(1).getPath(), sent.get(3).getPath());
    }

    @Test
    public void aDragGoesOnOverASectionHeadIntoTheNextSection() throws Exception {
        BrowserActivity activity = start(fromTemplates(4, 2, false)).get();
        LocalClusterPhotoListFragment list = waitForPhotos(activity, null, 6);
        runFor(200);
        View older = cellOf(list, new File(list.clusterList.get(1).getPhotos().get(0).getPath()));
        // Climbs from the cell to the list's direct child, the row holding the older section's
        // first photo. Its child 0 is used as the section head the drag crosses.
        View row = older;
        while (row.getParent() != list.listView) {
            row = (View) row.getParent();
        }
        float[] from = centreIn(list.listView, cellOf(list, today[2]));
        float[] next = centreIn(list.listView, cellOf(list, today[1]));
        float[] head = centreIn(list.listView, ((ViewGroup) row).getChildAt(0));
        float[] to = centreIn(list.listView, older);
        long t = SystemClock.uptimeMillis();
        touch(list.listView, t, MotionEvent.ACTION_DOWN, from[0], from[1]);
        touch(list.listView, t, MotionEvent.ACTION_MOVE, next[0], next[1]);
        touch(list.listView, t, MotionEvent.ACTION_MOVE, next[0] + 4, next[1]);
        touch(list.listView, t, MotionEvent.ACTION_MOVE, head[0], head[1]);
        touch(list.listView, t, MotionEvent.ACTION_MOVE, to[0], to[1]);
        touch(list.listView, t, MotionEvent.ACTION_UP, to[0], to[1]);

        // Four are selected: today's three plus the older photo. Passing over the head neither
        // ends the drag nor adds a selection.
        assertEquals(4, activity.selectedImages.size());
    }

    /** What the main screen starts with. */
    private static Intent main() {
        return new Intent(Intent.ACTION_MAIN);
    }

    /** ModuleNavigator.openBrowserForEdit without a shared photo. */
    private static Intent forEditor() {
        Intent intent = main();
        intent.setClass(RuntimeEnvironment.getApplication(), BrowserActivity.class);
        intent.putExtra("image_path", (String) null);
        intent.putExtra("to_module", 1);
        intent.putExtra("to_template_id", (String) null);
        intent.putExtra("single", true);
        return intent;
    }

    /**
     * A template tapped in the template screen (template.ItemClickListener), which the main screen
     * opened for the module: 4 the batch collage, 5 the cut-out (one photo, cropped).
     */
    private static Intent fromTemplates(int module, int templateType, boolean single) {
        // The null to_template_id put here is replaced below by "tpl".
        Intent intent = main();
        intent.putExtra("to_module", module);
        intent.putExtra("to_template_id", (String) null);
        if (single) {
            intent.putExtra("single", true);
            intent.putExtra("need_crop", true);
        }
        intent.setClass(RuntimeEnvironment.getApplication(), BrowserActivity.class);
        intent.putExtra("to_template_folder", "/materials/tpl");
        intent.putExtra("to_template_id", "tpl");
        intent.putExtra("to_template_type", templateType);
        return intent;
    }

    private static ActivityController<BrowserActivity> start(Intent intent) {
        // setup() runs the activity through create, start and resume, so its views are laid out
        // and visible.
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup();
    }

    private static BucketInfo bucket(ListView albums, int position) {
        return (BucketInfo) albums.getAdapter().getItem(position);
    }

    /**
     * The photo list of the album (null: the recent photos), once it shows count photos.
     */
    private static LocalClusterPhotoListFragment waitForPhotos(final BrowserActivity activity, final String bucketId,
                                                              final int count) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                LocalClusterPhotoListFragment list = photoList(activity);
                // All three conditions must hold: the fragment exists, exactly count photos are
                // listed, and mediaFilter matches the album (null for recent, otherwise the bucket
                // id). A count alone could match while the previous album is still shown.
                return list != null && list.photoList != null && list.photoList.size() == count
                        && (bucketId == null ? list.mediaFilter == null : bucketId.equals(list.mediaFilter));
            }
        });
        // Lets the views bind the loaded list before cells are looked up.
        runFor(200);
        return photoList(activity);
    }

    private static LocalClusterPhotoListFragment photoList(BrowserActivity activity) {
        return (LocalClusterPhotoListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.photo_container);
    }

    /** The cell of the list that shows the photo. */
    private static View cellOf(LocalClusterPhotoListFragment list, File photo) {
        View cell = find(list.listView, photo.getPath());
        // Fails with the photo's path as the message when no visible cell shows it.
        assertNotNull(photo.getPath(), cell);
        return cell;
    }

    private static View find(View view, String path) {
        // Only a visible view whose PicFileStruct tag has this path matches, so hidden cells with
        // the same tag are skipped. The search is depth-first and returns the first match.
        if (view.getTag() instanceof PicFileStruct && path.equals(((PicFileStruct) view.getTag()).getPath())
                && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), path);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static float[] centreIn(View parent, View child) {
        int[] p = new int[2];
        int[] c = new int[2];
        parent.getLocationInWindow(p);
        child.getLocationInWindow(c);
        // Subtracting the parent's window location gives the child's centre in the parent's own
        // coordinates. For example, a 100-wide cell at window x 150 in a list at x 50 has centre x
        // 150.
        return new float[] {c[0] - p[0] + child.getWidth() / 2f, c[1] - p[1] + child.getHeight() / 2f};
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        // Each event of one gesture shares its downTime while taking the current event time. Meta
        // state is 0, and the event is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
