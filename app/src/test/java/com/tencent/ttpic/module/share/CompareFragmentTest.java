/*
 * Opens the share screen with the module extra and the before and after picture paths, then
 * follows the compare fragment through its states. It starts hidden, lays out the two pictures as
 * a two-item collage and shows a thumbnail toast. Tapping the toast shows the compare and hides
 * the action bar, and back reverses both without finishing the activity. Saving writes one new
 * photo and hides the compare, which runs asynchronously and is awaited with idleUntil.
 */
package com.tencent.ttpic.module.share;

import static com.tencent.ttpic.module.Phone.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.DeviceInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The before/after compare that makeup's share screen offers.
 */
@RunWith(RobolectricTestRunner.class)
public class CompareFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a solid 60 by 80 bitmap to the temporary folder and returns its path; the assert
     * makes a failed save stop the test at once.
     */
    private String image(String name, int color) {
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(folder.getRoot(), name);
        assertEquals(BitmapUtils.SAVE_OK, BitmapUtils.saveBitmap(bitmap, file.getPath()));
        return file.getPath();
    }

    @Test
    public void makeupShowsItsBeforeAndAfter() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("from_module", 10);
        intent.putExtra("image_source_path", image("before.png", Color.BLUE));
        intent.putExtra("image_path", image("after.png", Color.RED));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        CompareFragment compare = (CompareFragment) share.getSupportFragmentManager()
                .findFragmentById(R.id.compare_fragment_container);
        assertTrue(compare.isHidden());

        // Once the two pictures are laid out side by side, their preview comes up as a toast.
        View toast = share.findViewById(R.id.compare_cos_toast_container);
        idleUntil(() -> toast.getVisibility() == View.VISIBLE);
        assertEquals(2, compare.getCollageConfig().items.size());
        Bitmap preview = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.compare_thumb)).getDrawable())
                .getBitmap();
        // The thumbnail must have a 4:3 aspect ratio, within 0.02 to allow for integer pixel
        // sizes.
        assertEquals(4f / 3, (float) preview.getWidth() / preview.getHeight(), 0.02f);

        toast.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(compare.isHidden());
        assertFalse(share.getSupportActionBar().isShowing());

        // With the compare showing, back closes only the compare, not the activity.
        share.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(compare.isHidden());
        assertTrue(share.getSupportActionBar().isShowing());
        assertFalse(share.isFinishing());

        // Saving writes the pair as one picture and closes the compare.
        File photos = new File(DeviceInfo.getPhotoPath("x")).getParentFile();
        // Counting first means the final check measures exactly one added file; if the photo
        // directory does not exist yet, the count starts from zero.
        int saved = photos.exists() ? photos.list().length : 0;
        toast.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        share.findViewById(R.id.btn_save_compare_cos).performClick();
        // The save finishes asynchronously, so the test waits until the compare hides before
        // counting files.
        idleUntil(compare::isHidden);
        assertTrue(compare.isHidden());
        assertEquals(saved + 1, photos.list().length);
    }
}
