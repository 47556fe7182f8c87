/*
 * Click handler for the guide's confirm button that dismisses the ManualLocateGuideDialog.
 */
package com.tencent.ttpic.module.cosmetics;

import android.view.View;

class GuideDismissClickListener implements View.OnClickListener {
    final ManualLocateGuideDialog dialog;

    GuideDismissClickListener(ManualLocateGuideDialog manualLocateGuideDialog) {
        this.dialog = manualLocateGuideDialog;
    }

    @Override
    public void onClick(View view) {
        // With the isShowing check, a tap after dismissal does nothing.
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
