/*
 * Shows the manual-locate guide and lets five seconds of its animation run. It then checks that
 * each cross image ends centred on its target point and that the confirm button closes the dialog.
 */
package com.tencent.ttpic.module.cosmetics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lucilepoole.fashionmakeupstudio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ManualLocateGuideDialogTest {

    @Test
    public void theHandDragsBothCrossesToTheirTargetsAndConfirmCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ManualLocateGuideDialog dialog = new ManualLocateGuideDialog(activity);
        dialog.show();
        // The looper is run five seconds ahead so the guide's animations can complete before any
        // positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // A cross's centre is the mean of its two edges, and the 1-pixel tolerance absorbs int
        // layout rounding: left 90 and right 111 give 100.5, which passes against a target of 100.
        assertEquals(dialog.crossLeftTarget[0], (dialog.crossLeftImage.getLeft() + dialog.crossLeftImage.getRight()) / 2f, 1);
        assertEquals(dialog.crossLeftTarget[1], (dialog.crossLeftImage.getTop() + dialog.crossLeftImage.getBottom()) / 2f, 1);
        assertEquals(dialog.crossRightTarget[0], (dialog.crossRightImage.getLeft() + dialog.crossRightImage.getRight()) / 2f, 1);
        assertEquals(dialog.crossRightTarget[1], (dialog.crossRightImage.getTop() + dialog.crossRightImage.getBottom()) / 2f, 1);

        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirm_btn).performClick();
        assertFalse(dialog.isShowing());
    }
}
