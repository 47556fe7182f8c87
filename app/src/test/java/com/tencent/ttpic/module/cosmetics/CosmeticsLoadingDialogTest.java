/*
 * Shows the makeup loading dialog on a set-up activity and steps the main looper to check that its
 * image becomes the second animation only after the first has had time to play. After 10 ms it has
 * not swapped, and after a further second it has.
 */
package com.tencent.ttpic.module.cosmetics;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CosmeticsLoadingDialogTest {

    @Test
    public void secondAnimationFollowsOnceTheFirstHasPlayed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CosmeticsLoadingDialog dialog = new CosmeticsLoadingDialog(activity);
        dialog.show();
        assertTrue(dialog.isShowing());

        // idleFor advances the main looper's clock and runs only the work that falls due within
        // that time.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertNotSame(dialog.secondAnimation, dialog.loadingImage.getDrawable());

        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(dialog.secondAnimation, dialog.loadingImage.getDrawable());
    }
}
