package com.tencent.ttpic.module.account;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Gives the verify dialog's submit button its listener once the dialog shows, so that an empty
 * code keeps the dialog open (a button set on the builder would always close it).
 */
class VerifyShowListener implements DialogInterface.OnShowListener {
    final WtLoginActivity activity;

    VerifyShowListener(WtLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new VerifyClickListener(this));
    }
}
