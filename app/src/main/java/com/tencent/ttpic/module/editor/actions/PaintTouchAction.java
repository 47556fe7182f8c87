/*
 * Subclasses supply a PaintTouchView, and these methods pass stroke width, undo, redo and eraser
 * requests on to it and report whether its undo or redo lists are empty, all guarded against a
 * missing view.
 */
package com.tencent.ttpic.module.editor.actions;

/**
 * Base action for paint touch views
 */
public abstract class PaintTouchAction extends EditorAction {

    /**
     * Null after destroy(), when the null-checked methods do nothing.
     */
    protected PaintTouchView paintView;

    @Override
    public void onStop() {
        // Only detaches the listener; the cache is released in destroy().
        if (paintView != null) {
            paintView.setListener(null);
        }
    }

    /**
     * A missing view, a null path list or an empty one all count as nothing to undo.
     */
    public boolean nothingToUndo() {
        return paintView == null || paintView.getCurrentPath() == null || paintView.getCurrentPath().size() == 0;
    }

    public boolean nothingToRedo() {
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

    /**
     * This turns on eraser mode; it does not clear any strokes.
     */
    public void reset() {
        if (paintView != null) {
            paintView.setEraserMode();
        }
    }

    public void destroy() {
        if (paintView != null) {
            paintView.releaseMosaic();
            // Clearing the field means a second destroy() does not release the mosaic again.
            paintView = null;
        }
    }
}
