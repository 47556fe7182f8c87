/*
 * Checks that the text of a bubble, once fitted by layoutBubbleText, goes into its SavedBubble
 * with the same size and line spacing. Native graphics mode makes the fitting measure the text
 * with real font metrics. fillSaveData has to run after layoutBubbleText, because it records the
 * values that layoutBubbleText set on the item.
 */
package com.tencent.ttpic.module.editor.actions;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.tencent.ttpic.util.resconfig.TextInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The text of a bubble as it is saved onto the photo, fitted with real font metrics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextBubbleViewTest {

    @Test
    public void aBubbleWithLineSpacingIsSavedAtTheSizeItShows() {
        TextBubbleView view = new TextBubbleView(RuntimeEnvironment.getApplication(), null);
        TextInfo text = new TextInfo();
        text.fontSize = 10;
        // Line spacing of 12 over three lines changes the height the text needs to fit the 200 x
        // 120 bitmap.
        text.vSpace = 12;
        BubbleInfo info = new BubbleInfo(null, null, text);
        BubbleItem item = new BubbleItem("spaced");
        item.bitmap = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        item.text = "One\nTwo\nThree";

        view.layoutBubbleText(info, item);
        SavedBubble saved = new SavedBubble(item);
        view.fillSaveData(info, saved, item);

        // A delta of 0 means the size shown and the size saved must be exactly equal.
        assertEquals(item.textSize, saved.textSize, 0f);
        assertEquals(info.getLineSpacing(), saved.lineSpacing, 0f);
    }
}
