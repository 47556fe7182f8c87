/*
 * Wraps a ConfirmClickListener built from the same arguments, so the keyboard's done or enter key
 * and the confirm button share one apply-and-dismiss routine.
 */
package com.tencent.ttpic.util;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.ttpic.module.collage.model.CollageElementInfo;

/**
 * The keyboard's done (or enter) key confirms the text editor like its confirm button.
 */
class EditorActionListener implements TextView.OnEditorActionListener {
    private final ConfirmClickListener confirm;

    EditorActionListener(MaterialListener listener, String content, EditText editText, CollageElementInfo info,
            String hint, Dialog dialog) {
        confirm = new ConfirmClickListener(listener, content, editText, info, hint, dialog);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the key-down of enter counts, so the matching key-up does not confirm a second
        // time; event is null for IME actions not caused by an enter key.
        boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (actionId == EditorInfo.IME_ACTION_DONE || enter) {
            confirm.onClick(v);
            // Returning true consumes the action so the field does not handle it further.
            return true;
        }
        return false;
    }
}
