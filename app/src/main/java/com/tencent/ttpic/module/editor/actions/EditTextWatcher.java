/*
 * Keeps the dialog's clear button in step with the edit text. Only afterTextChanged does work; the
 * other two callbacks are empty.
 */
package com.tencent.ttpic.module.editor.actions;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * The clear button of the text editor dialog shows only while there is text to clear.
 */
class EditTextWatcher implements TextWatcher {

    final TextBubbleView view;
    final EditText editText;
    final View clearButton;

    EditTextWatcher(TextBubbleView view, EditText editText, View clearButton) {
        this.view = view;
        this.editText = editText;
        this.clearButton = clearButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // GONE frees the button's space while empty. ClearClickListener's setText("") also lands
        // here, so clearing hides the button.
        clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
