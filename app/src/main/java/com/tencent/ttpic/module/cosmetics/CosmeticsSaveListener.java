/*
 * Save callback for the cosmetics screen. When saving finishes, it closes the progress dialog,
 * shows a save toast if one is created, and finishes the activity with the processor's result.
 */
package com.tencent.ttpic.module.cosmetics;

import android.net.Uri;

import com.tencent.ttpic.common.view.ExToast;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.OnSaveListener;

class CosmeticsSaveListener implements OnSaveListener {
    final CosmeticsActivity activity;

    CosmeticsSaveListener(CosmeticsActivity cosmeticsActivity) {
        this.activity = cosmeticsActivity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinished(String mimeType, Uri uri, Uri uri2, int reportAction) {
        this.activity.dismissProgressDialog();
        ExToast toast = AppUtils.createSaveToast(activity, reportAction);
        // When createSaveToast returns null for this report action, no toast is shown.
        if (toast != null) {
            toast.useLightTheme(true).show();
        }
        activity.finishWithFace(mimeType, this.activity.processor.getResult());
        System.gc();
    }
}
