/*
 * Lays a text bubble view over the area where the photo is drawn. onStart works out where the
 * photo sits inside the photo view and sets margins on the bubble view to match. It then marks the
 * action applied, shows the empty bubble state and reports it finished. hasBubbles later copies
 * the bubbles and the photo scale into that state and applies it, but only if there are any
 * bubbles.
 */
package com.tencent.ttpic.module.editor.actions;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.tencent.ttpic.module.editor.PhotoView;
import com.tencent.ttpic.util.effect.TextBubbleState;

import java.util.ArrayList;

/**
 * Text bubble action
 */
public class TextBubbleAction extends EditorAction {

    public TextBubbleView bubbleView;
    private TextBubbleState bubbleState = new TextBubbleState();

    @Override
    public void onStart() {
        PhotoView photoView = this.getPhotoView();
        running = false;

        bubbleView = viewFactory.createTextView();

        // get the layout rect in imageView
        RectF imageRect = new RectF();
        RectF viewRect = photoView.getPhotoBounds();

        Matrix matrix = new Matrix();
        RectF fromRect = viewRect;
        RectF toRect = new RectF(0, 0, photoView.getWidth(), photoView.getHeight());
        if (matrix.setRectToRect(fromRect, toRect, Matrix.ScaleToFit.CENTER)) {
            matrix.mapRect(imageRect, viewRect);
        }

        // Example: a 1080×1920 view showing a 1080×1440 image gives a top margin of 240 and a left
        // margin of 0.
        float topMargin = photoView.getHeight() == imageRect.height() ? 0.0f : (photoView.getHeight() - imageRect
                .height()) / 2.0f;
        float leftMargin = photoView.getWidth() == imageRect.width() ? 0.0f : (photoView.getWidth() - imageRect.width()) / 2.0f;

        // The cast expects the created bubble view to already carry FrameLayout parameters.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bubbleView.getLayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.topMargin = (int) topMargin;
        layoutParams.bottomMargin = (int) topMargin;
        layoutParams.leftMargin = (int) leftMargin;
        layoutParams.rightMargin = (int) leftMargin;

        bubbleView.setLayoutParams(layoutParams);
        bubbleView.invalidate();

        applied = true;

        this.showResult(bubbleState, true, true);
        notifyFinished();
    }

    @Override
    public void onStop() {
    }

    public boolean hasBubbles() {
        ArrayList photoDlgs4Save = bubbleView.getPhotoDlgs4Save();
        // A null or empty list returns false and leaves the state unchanged.
        boolean valid = !(photoDlgs4Save == null || photoDlgs4Save.size() == 0);

        if (valid) {
            bubbleState.setBubbles(photoDlgs4Save, bubbleView.getPhotoScale());

            this.showResult(bubbleState, true, true);
        }
        return valid;
    }
}
