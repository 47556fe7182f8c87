/*
 * Sends the keyboard's done action through the confirm button's code by building a
 * ConfirmClickListener from the same view, text field and dialog.
 */
package com.tencent.ttpic.module.editor.actions;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The keyboard's done key confirms the text editor dialog like its confirm button.
 */
class EditorActionListener implements TextView.OnEditorActionListener {

    final TextBubbleView view;
    final EditText editText;
    final Dialog dialog;

    EditorActionListener(TextBubbleView view, EditText editText, Dialog dialog) {
        this.view = view;
        this.editText = editText;
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            new ConfirmClickListener(view, editText, dialog).onClick(v);
            // True marks the action as handled; any other action id returns false and keeps its
            // default handling.
            return true;
        }
        return false;
    }
}
