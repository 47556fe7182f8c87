/*
 * Handles the confirm button of the alert that onCreate raises when the app fails its validity
 * check, and closes MainActivity with RESULT_CANCELED.
 */
package com.tencent.ttpic.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final AlertDialog dialog;

    ExitConfirmListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        // Closes the dialog only when the stored alert is still showing, then ends the activity
        // whether or not it was.
        if (null != dialog && dialog.isShowing()) {
            di.dismiss();
        }
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
