package com.tencent.ttpic.util;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tencent.ttpic.module.collage.model.CollageElementInfo;

/**
 * Applies the typed text and closes the editor. An empty field stands for the hint (the template's
 * default text), text past the element's length limit is cut off, and text equal to what the
 * editor opened with is not applied again.
 */
class ConfirmClickListener implements View.OnClickListener {
    private final MaterialListener listener;
    private final String content;
    private final EditText editText;
    private final CollageElementInfo info;
    private final String hint;
    private final Dialog dialog;

    ConfirmClickListener(MaterialListener listener, String content, EditText editText, CollageElementInfo info,
            String hint, Dialog dialog) {
        this.listener = listener;
        this.content = content;
        this.editText = editText;
        this.info = info;
        this.hint = hint;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            text = hint == null ? "" : hint;
        }
        if (info != null && info.maxLength > 0 && text.length() > info.maxLength) {
            text = text.substring(0, info.maxLength);
        }
        if (listener != null && !text.equals(content)) {
            listener.onMaterialReady(info != null ? info.id : null, text, null, 0, null, false);
        }
        dialog.dismiss();
    }
}
