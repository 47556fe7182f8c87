/*
 * Dismisses the text editor dialog on click without reading editText, so the selected bubble keeps
 * the text and layout it had.
 */
package com.tencent.ttpic.module.editor.actions;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

/**
 * Closes the text editor dialog and keeps the bubble's text.
 */
class CancelClickListener implements View.OnClickListener {

    final TextBubbleView view;
    final EditText editText;
    final Dialog dialog;

    CancelClickListener(TextBubbleView view, EditText editText, Dialog dialog) {
        this.view = view;
        this.editText = editText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // No layout or invalidate runs here, unlike ConfirmClickListener.
        dialog.dismiss();
    }
}
