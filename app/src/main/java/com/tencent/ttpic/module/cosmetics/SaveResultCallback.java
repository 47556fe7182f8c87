/*
 * Save listener that, on finish, closes the progress dialog and shows the toast AppUtils builds
 * for the error code, if there is one. When a result uri exists, it records the target and source
 * paths on the activity and starts sharing.
 */
package com.tencent.ttpic.module.cosmetics;

import android.net.Uri;

import com.tencent.ttpic.common.view.ExToast;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.OnSaveListener;

class SaveResultCallback implements OnSaveListener
{
    SaveResultCallback(final CosmeticsActivity a)
    {
        this.activity = a;
    }

    @Override
    public void onStart()
    {
    }

    @Override
    public void onFinished(final String sourcePath, final Uri targetUri, final Uri uri, int errorCode)
    {
        activity.dismissProgressDialog();
        final ExToast erroToast = AppUtils.createSaveToast(activity, errorCode);
        if (erroToast != null)
        {
            erroToast.useLightTheme(true).show();
        }
        // Only uri is tested here; targetUri must also be non-null because getPath is called on
        // it.
        if (uri != null)
        {
            activity.sharePath = targetUri.getPath();
            activity.shareSourcePath = sourcePath;
            activity.shareResult(activity.sharePath, sourcePath);
        }
        System.gc();
    }

    final CosmeticsActivity activity;
}
