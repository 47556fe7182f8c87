/*
 * Dialog button handler: whichever button it is attached to, it ends the effect screen through
 * finishWithResult(true), ignoring the dialog and the button index.
 */
package com.tencent.ttpic.module.cosmetics.fun;

import android.content.DialogInterface;

/**
 * Leaves the screen without keeping the look.
 */
class DiscardDialogListener implements DialogInterface.OnClickListener {
    final CosFunEffectActivity activity;

    DiscardDialogListener(CosFunEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finishWithResult(true);
    }
}
