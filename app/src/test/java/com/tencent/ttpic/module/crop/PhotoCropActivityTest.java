/*
 * Drives the crop screen with real touch events and reads back what it returns. A portrait photo
 * is zoomed and moved before cropping, a square photo is taken whole, and an unreadable file
 * cancels. Each test starts the activity through start() and waits with idleUntil for the image to
 * be laid out. It then confirms and waits for the activity to finish before reading its result.
 * png() writes the test bitmaps and touch() sends one MotionEvent at a time.
 */
package com.tencent.ttpic.module.crop;

import static com.tencent.ttpic.module.Phone.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lucilepoole.fashionmakeupstudio.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PhotoCropActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void cropsTheFramedPartOfAZoomedAndMovedPortraitPhoto() throws Exception {
        // A portrait photo: red above, blue below.
        Bitmap photo = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Fills rows 200 to 399 with blue: 200 x 200 pixels, stride 200, starting at x 0 and y
        // 200, which leaves the top half red.
        photo.setPixels(filled(200 * 200, Color.BLUE), 0, 200, 0, 200, 200, 200);
        File file = png("portrait.png", photo);

        final PhotoCropActivity activity = start(file.getPath());
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // A region view and a non-zero image width show the photo has loaded and been laid
                // out; touches sent earlier would land on an empty view.
                return activity.regionView != null && activity.imageView.getWidth() > 0;
            }
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.crop_hint).getVisibility());
        final PortraitImageview image = activity.imageView;

        // A double tap zooms in to twice the fitted size, then a drag moves the photo down.
        float cx = image.getWidth() / 2f;
        float cy = image.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Two down/up pairs at the same point, 150 ms apart, form a double tap, which the image
        // view takes as a zoom.
        touch(image, t, t, MotionEvent.ACTION_DOWN, cx, cy);
        touch(image, t, t + 50, MotionEvent.ACTION_UP, cx, cy);
        touch(image, t + 150, t + 150, MotionEvent.ACTION_DOWN, cx, cy);
        touch(image, t + 150, t + 200, MotionEvent.ACTION_UP, cx, cy);
        // The zoom may animate, so the wait lasts until the scale is within 0.01 of 2.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return Math.abs(image.getScale() - 2f) < 0.01f;
            }
        });
        float posY = image.getPosY();
        t = SystemClock.uptimeMillis();
        // The three events share one down time and so make a single gesture that moves 60 pixels
        // down; the photo's Y position must follow by exactly 60.
        touch(image, t, t, MotionEvent.ACTION_DOWN, cx, cy);
        touch(image, t, t + 50, MotionEvent.ACTION_MOVE, cx, cy + 60);
        touch(image, t, t + 100, MotionEvent.ACTION_UP, cx, cy + 60);
        assertEquals(posY + 60f, image.getPosY(), 0.01f);

        activity.findViewById(R.id.crop_confirm).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(file.getPath(), result.getStringExtra("org_photo_path"));
        // The original rectangle is the whole photo in its own pixels, 200 x 400, whatever part
        // was framed.
        assertEquals(new Rect(0, 0, 200, 400), result.getParcelableExtra("org_photo_rect"));
        Uri uri = result.getParcelableExtra("uri");
        assertTrue(uri.getPath().endsWith("crop_temp.jpg"));
        Bitmap crop = BitmapFactory.decodeFile(uri.getPath());
        // The cropped file is a 400 x 400 square.
        assertEquals(400, crop.getWidth());
        assertEquals(400, crop.getHeight());
        // Moved down, the frame holds the upper half of the photo.
        RectF cropRect = result.getParcelableExtra("crop_rect");
        // crop_rect is in fractions of the photo, so it must lie strictly inside 0 to 1 with its
        // centre above 0.5. The rect's text serves as the failure message.
        assertTrue(cropRect.toString(), cropRect.top > 0 && cropRect.bottom < 1 && cropRect.centerY() < 0.5f);
    }

    @Test
    public void aSquarePhotoIsCroppedWhole() throws Exception {
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        File file = png("square.png", photo);

        final PhotoCropActivity activity = start(file.getPath());
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.regionView != null && activity.imageView.getWidth() > 0;
            }
        });
        activity.findViewById(R.id.crop_confirm).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // With a square source the original rectangle is the full 300 x 300.
        assertEquals(new Rect(0, 0, 300, 300), shadowOf(activity).getResultIntent().getParcelableExtra("org_photo_rect"));
    }

    @Test
    public void anUnreadablePhotoIsToldAndTheCropCancelled() throws Exception {
        File file = folder.newFile("broken.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write("not a picture".getBytes("UTF-8"));
        out.close();
        // Robolectric otherwise decodes any bytes into a bitmap. Turning this off makes the text
        // file fail to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);

        final PhotoCropActivity activity = start(file.getPath());
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        // The failure gives a cancelled result and a toast.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNotNull(ShadowToast.getLatestToast());
    }

    private File png(String name, Bitmap photo) throws Exception {
        File file = folder.newFile(name);
        FileOutputStream out = new FileOutputStream(file);
        // PNG keeps the colours exact; the quality argument has no effect for PNG.
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private static PhotoCropActivity start(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoCropActivity.class);
        // The photo's path goes in src_path.
        intent.putExtra("src_path", path);
        intent.putExtra("invoked_to_module", 5);
        return Robolectric.buildActivity(PhotoCropActivity.class, intent).setup().get();
    }

    private static void touch(View view, long downTime, long time, int action, float x, float y) {
        // MotionEvent.obtain takes events from a pool, so each one is recycled after dispatch.
        // Each event has a single pointer and meta state 0.
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static int[] filled(int count, int color) {
        // Gives count copies of one colour, in the form setPixels takes.
        int[] pixels = new int[count];
        java.util.Arrays.fill(pixels, color);
        return pixels;
    }
}
