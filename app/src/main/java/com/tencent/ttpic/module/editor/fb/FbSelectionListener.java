package com.tencent.ttpic.module.editor.fb;

import android.view.MotionEvent;

/**
 * What the selection controller asks of and tells its host: the touches on the select field, the
 * stroke overlays (path and magnifier), the drag mode and the undo state.
 */
public interface FbSelectionListener {

    /**
     * The history changed: first whether a step can be redone, then whether one can be undone.
     */
    void updateUndoRedoState(boolean canRedo, boolean canUndo);

    /** The field's view of the photo changed: fitted again (reset) or moved (moved). */
    void onEditorStateChanged(boolean reset, boolean moved);

    /** A touch of the stroke being drawn, in the field's coordinates. */
    void dispatchTouch(MotionEvent motionEvent);

    /** The field changed size: the magnifier's bitmap is made again. */
    void initPreviewBitmap();

    void setPathViewVisible(boolean visible);

    void setPreviewVisible(boolean visible);

    /** While true a finger moves the photo in the field instead of drawing. */
    boolean isDragSelected();
}
