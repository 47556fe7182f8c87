package com.tencent.ttpic.module.editor.actions;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.tencent.ttpic.util.effect.PathState;

/**
 * Mosaic brush: strokes on the paint view show the photo in large blocks. After every stroke,
 * undo and redo the strokes so far go to the session as a PathState; the panel's touch listener
 * hears of each touch as well.
 */
public class MosaicAction extends PaintTouchAction {

    private final TouchGestureListener touchListener;
    private final PathState strokes = new PathState();

    public MosaicAction(TouchGestureListener touchListener) {
        this.touchListener = touchListener;
        undoable = false;
        name = "MosaicAction";
    }

    @Override
    protected void onStart() {
        paintView = viewFactory.createPaintView();
        paintView.setListener(new StrokeListener());
    }

    /**
     * The photo the mosaic is made from.
     */
    public void bindBitmap(Bitmap bitmap) {
        if (paintView != null) {
            paintView.initMosaic(bitmap, 1.0f);
        }
    }

    public void setBrushWidth(float width) {
        setStrokeWidth(width);
    }

    public void useEraser() {
        if (paintView != null) {
            paintView.setEraserMode();
        }
    }

    public void usePen() {
        if (paintView != null) {
            paintView.restoreMosaicShader();
        }
    }

    public boolean isUndoStackEmpty() {
        return nothingToUndo();
    }

    public boolean isRedoStackEmpty() {
        return nothingToRedo();
    }

    public boolean hasPendingEdits() {
        return !isUndoStackEmpty();
    }

    @Override
    public void undo() {
        super.undo();
        showStrokes();
    }

    @Override
    public void redo() {
        super.redo();
        showStrokes();
    }

    void showStrokes() {
        if (paintView != null) {
            strokes.setPaths(paintView.getCurrentPath());
            showResult(strokes, true, true);
        }
    }

    /**
     * Passes the paint view's touches on to the panel and shows the strokes when one ends.
     */
    private class StrokeListener implements TouchGestureListener {
        @Override
        public boolean onTouchDown(MotionEvent event) {
            return touchListener != null && touchListener.onTouchDown(event);
        }

        @Override
        public void onTouchMove(MotionEvent event) {
            if (touchListener != null) {
                touchListener.onTouchMove(event);
            }
        }

        @Override
        public boolean onTouchUp(MotionEvent event) {
            return touchListener != null && touchListener.onTouchUp(event);
        }

        @Override
        public void onTouchCancel(MotionEvent event) {
            showStrokes();
            if (touchListener != null) {
                touchListener.onTouchCancel(event);
            }
        }

        @Override
        public void onReset() {
            if (touchListener != null) {
                touchListener.onReset();
            }
        }
    }
}
