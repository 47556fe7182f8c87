/*
 * Clears the held EditText on any click; ConfirmClickListener then reads the empty field as a
 * request for the hint text.
 */
package com.tencent.ttpic.util;

import android.view.View;
import android.widget.EditText;

/**
 * Empties the text editor's field.
 */
class ClearTextClickListener implements View.OnClickListener {
    private final EditText editText;

    ClearTextClickListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        editText.setText("");
    }
}
