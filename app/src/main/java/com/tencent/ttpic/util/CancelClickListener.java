/*
 * A click handler bound to one dialog at construction; any click dismisses that dialog and ignores
 * the clicked view.
 */
package com.tencent.ttpic.util;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the text editor without applying anything.
 */
class CancelClickListener implements View.OnClickListener {
    private final Dialog dialog;

    CancelClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
