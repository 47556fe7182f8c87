/*
 * Checks that the image cache keeps the collage manager's drawables on a moderate memory trim and
 * drops them on a low one. The trim reaches the cache through the application's onTrimMemory and
 * is handled on the cache's own thread, so each check waits first: a marker runnable posted after
 * the moderate trim, and polling after the low trim.
 */
package com.tencent.ttpic.logic.manager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.tencent.ttpic.module.collage.CollageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheManagerTest {

    @Test
    public void lowMemoryDropsTheCollagePicturesButModerateKeepsThem() throws Exception {
        // The collage manager reached through the cache singleton, so a trim handled by the cache
        // shows up in it.
        CollageManager collage = ImageCacheManager.getInstance().getCollageManager();
        collage.putDrawable("frame.png", new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));

        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
        // the cache's thread has handled the trim once it runs what is posted after it
        final CountDownLatch handled = new CountDownLatch(1);
        ImageCacheManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                handled.countDown();
            }
        });
        // Fails if the cache thread has not reached the marker within 5 seconds.
        assertTrue(handled.await(5, TimeUnit.SECONDS));
        assertNotNull(collage.getDrawable("frame.png"));

        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        // Polls up to 100 times with 10 ms between, about one second, and stops as soon as the
        // drawable is gone.
        for (int i = 0; i < 100 && collage.getDrawable("frame.png") != null; i++) {
            Thread.sleep(10);
        }
        assertNull(collage.getDrawable("frame.png"));
    }
}
