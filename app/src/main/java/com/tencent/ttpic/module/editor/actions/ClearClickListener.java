package com.tencent.ttpic.module.editor.actions;

import android.view.View;
import android.widget.EditText;

/**
 * The clear button of the text editor dialog empties the text.
 */
class ClearClickListener implements View.OnClickListener {

    final TextBubbleView view;
    final EditText editText;

    ClearClickListener(TextBubbleView view, EditText editText) {
        this.view = view;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        editText.setText("");
    }
}
