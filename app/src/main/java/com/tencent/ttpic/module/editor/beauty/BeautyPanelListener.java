package com.tencent.ttpic.module.editor.beauty;

/**
 * What the manual tools' bar (BeautyActionPanel) asks of the beauty editor: the brush size (or
 * the spring strength) of the tool, undo and redo of its steps, confirm and cancel, and the
 * compare button.
 */
public interface BeautyPanelListener {

    /**
     * The brush size chosen on the bar, an index of its dots.
     */
    void setMode(int mode);

    void setStrokeWidth(float width);

    void undoPaint();

    void redoPaint();

    void onConfirmEdit();

    void onCancelEdit();

    void showCompare(int id);

    boolean shouldShowCompare();
}
