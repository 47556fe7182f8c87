/*
 * Keeps a text editor's clear button and length counter in step with its field after every edit. A
 * TextEditorState shared with the dialog code holds the limit and the limitApplied flag. When the
 * text runs past the limit, the watcher hands the text to TextEditorDialogs.limitTextLength and
 * then clears that flag.
 */
package com.tencent.ttpic.util;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;

/**
 * Follows the text editor's field: the clear button shows while there is text, and with a length
 * limit the counter shows "length/limit" and characters past the limit are coloured.
 */
class TextLengthWatcher implements TextWatcher {
    private final boolean limited;
    private final TextEditorState state;
    private final Context context;
    private final EditText editText;
    private final TextView tooltip;
    private final ImageView clearText;

    TextLengthWatcher(boolean limited, TextEditorState state, Context context, EditText editText,
            TextView tooltip, ImageView clearText) {
        this.limited = limited;
        this.state = state;
        this.context = context;
        this.editText = editText;
        this.tooltip = tooltip;
        this.clearText = clearText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int length = s.length();
        clearText.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
        // An unlimited editor only manages the clear button. While state.limitApplied is true (the
        // state is handed to limitTextLength below), edits pass without touching the counter.
        if (!limited || state.limitApplied) {
            return;
        }
        String color = lengthColor(context, length, state.maxLength);
        // With limit 10 and 12 characters the counter reads "12/10", with the 12 in the too-long
        // colour and "/10" in white.
        tooltip.setText(Html.fromHtml("<font color=\"" + color + "\">" + length + "</font><font color=\"#FFFFFF\">/"
                + state.maxLength + "</font>"));
        if (length > state.maxLength) {
            TextEditorDialogs.limitTextLength(context, s, state.maxLength, editText, state);
            // Resetting the flag after the call lets the next edit update the counter again.
            state.limitApplied = false;
        }
    }

    /** The counter's colour: the too-long colour past maxLength, else white. */
    static String lengthColor(Context context, int length, int maxLength) {
        // Masking with 0xFFFFFF drops the alpha byte so the colour fits Html's #RRGGBB form, e.g.
        // 0xFFFF3300 becomes "#FF3300".
        return length > maxLength
                ? String.format("#%06X", context.getResources().getColor(R.color.text_too_long_color) & 0xFFFFFF)
                : "#FFFFFF";
    }
}
