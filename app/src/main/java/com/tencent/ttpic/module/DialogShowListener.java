/*
 * Shows dialogs handed over by the advert logic and stores each one in MainActivity.currentDialog,
 * so that onDestroy can dismiss it later.
 */
package com.tencent.ttpic.module;

import android.app.Dialog;

import com.tencent.ttpic.logic.advert.DialogListener;

class DialogShowListener implements DialogListener {
    final MainActivity activity;

    DialogShowListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogReady(Dialog dialog) {
        activity.currentDialog = dialog;
        // A dialog that is already showing is dismissed first, so show always starts it fresh.
        if (null != activity.currentDialog) {
            if (activity.currentDialog.isShowing()) {
                activity.currentDialog.dismiss();
            }
            try {
                activity.currentDialog.show();
            } catch (Exception e) {
                if (null != activity.currentDialog && activity.currentDialog.isShowing()) {
                    activity.currentDialog.dismiss();
                }
            }

        }
    }

}
