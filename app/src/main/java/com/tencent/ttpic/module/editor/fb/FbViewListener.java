package com.tencent.ttpic.module.editor.fb;

/**
 * What a selection engine tells its listeners while it works out the selection.
 */
public interface FbViewListener {

    /** The selection went from empty to not empty (true) or back (false). */
    void onSelectModeChanged(boolean selected);

    /** The engine is working (true) or done (false); each true is followed by one false. */
    void onProgressVisibilityChanged(boolean visible);
}
