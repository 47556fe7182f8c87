package com.tencent.ttpic.logic.advert;

import android.app.Dialog;

/**
 * Shows a dialog that is ready, such as the advert popup.
 */
public interface DialogListener {
    void onDialogReady(Dialog dialog);
}
