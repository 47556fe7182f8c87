/*
 * Runs a freehand painting tab over a zoomable view. onStart builds the PaintScaleTouchView from
 * the view factory and gives it the drag listener and the initial color and stroke width. It then
 * shows the empty path history without applying it. Later color, width, undo, redo and eraser
 * calls are forwarded to that view and are ignored while it is null. commitPath copies the view's
 * current paths into the history and applies them.
 */
package com.tencent.ttpic.module.editor.actions;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;

import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.effect.PathState;

import java.util.List;

/**
 * Actions in Paint Scale Tab
 */
public class PaintScaleAction extends EditorAction {
    private DragGestureListener listener;
    private PaintScaleTouchView paintView;
    private PathState pathHistory = new PathState();
    private int color;
    private float strokeWidth;

    public PaintScaleAction(DragGestureListener listener, int initColor, float initStrokeWidth) {
        this.listener = listener;

        this.color = initColor;
        this.strokeWidth = initStrokeWidth;
    }

    @Override
    public void onStop() {
        if (paintView != null) {
            paintView.setListener(null);
        }
    }

    public boolean isCurrentPathEmpty() {
        return paintView == null || paintView.getCurrentPath() == null || paintView.getCurrentPath().size() == 0;
    }

    public boolean isRedoEmpty() {
        return paintView == null || paintView.getRedoPathList() == null || paintView.getRedoPathList().size() == 0;
    }

    public void setStrokeWidth(float width) {
        if (paintView != null) {
            paintView.setStrokeWidth(width);
        }
    }

    public void undo() {
        if (paintView != null) {
            paintView.undo();
        }
    }

    public void redo() {
        if (paintView != null) {
            paintView.redo();
        }
    }

    public void reset() {
        if (paintView != null) {
            // reset switches the view to eraser mode rather than clearing any paths.
            paintView.setEraserMode();
        }
    }

    /**
     * Set Color
     * 
     * @param color
     */
    public void setColor(int color) {
        if (paintView != null) {
            // Choosing a color also leaves eraser mode, because pen mode is set before the color.
            paintView.setPenMode();
            paintView.setColor(color);
        }
    }

    /**
     * Set Image as Background
     * 
     * @param bitmap
     */
    public void setSourceBitmap(Bitmap bitmap) {
        if (paintView != null) {
            paintView.setSrcBitmap(bitmap);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onStart() {
        running = false;

        paintView = this.viewFactory.createPaintScaleView();
        if (AppUtils.isHoneycombOrLater()) {
            // setLayerType exists only from Honeycomb on, hence the version check before forcing a
            // software layer.
            paintView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        paintView.setListener(listener);
        paintView.setColor(color);
        paintView.setStrokeWidth(strokeWidth);
        paintView.invalidate();

        // The empty path history is shown with both flags false, and only then is the action
        // marked applied.
        showResult(pathHistory, false, false);
        applied = true;
    }

    /** Commit current path */
    public boolean commitPath() {
        boolean valid = true;
        // There is no null check here, so commitPath must only be called after onStart has created
        // the view.
        List paths = paintView.getCurrentPath();
        // A null or empty path list returns false and leaves both the history and the shown result
        // unchanged.
        if (paths != null && paths.size() != 0) {
            // update path history and apply
            pathHistory.setPaths(paths);
            showResult(pathHistory, true, true);
        } else {
            valid = false;
        }

        return valid;
    }
}
