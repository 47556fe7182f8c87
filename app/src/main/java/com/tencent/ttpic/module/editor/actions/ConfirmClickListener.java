package com.tencent.ttpic.module.editor.actions;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

/**
 * Puts the text editor dialog's text into the selected bubble, fits it to the bubble and closes
 * the dialog. Empty text brings back the material's default text.
 */
class ConfirmClickListener implements View.OnClickListener {

    final TextBubbleView view;
    final EditText editText;
    final Dialog dialog;

    ConfirmClickListener(TextBubbleView view, EditText editText, Dialog dialog) {
        this.view = view;
        this.editText = editText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        int index = view.selectedIndex;
        if (index >= 0 && index < view.bubbles.size()) {
            BubbleItem item = view.bubbles.get(index);
            BubbleInfo info = view.bubbleInfos.get(item.id);
            String text = editText.getText().toString();
            item.text = TextUtils.isEmpty(text) && info != null ? info.defaultText : text;
            if (info != null) {
                view.layoutBubbleText(info, item);
            }
            view.invalidate();
        }
        dialog.dismiss();
    }
}
