package com.tencent.ttpic.module.editor.actions;

/**
 * Told by TextBubbleView when the selected bubble changes.
 */
public interface BubblesChangedListener {

    /**
     * id is the material id of the bubble now selected.
     */
    void onBubbleSelected(String id);

    void onBubbleDeselected();
}
